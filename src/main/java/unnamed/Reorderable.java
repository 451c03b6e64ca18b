/*
 * Contract for adapters whose items can be moved: report a layout resource id and move the item at
 * start to end.
 */
package unnamed;

public interface Reorderable {

    int getLayoutId();
    void moveItem(int start, int end);
}
