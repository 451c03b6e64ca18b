/*
 * Selectable bucket entry whose equality and hash depend only on id, so two items with the same id
 * match in maps and lists whatever their title or path.
 */
package unnamed;

public final class BucketItem {
    public int id;
    public String title;
    public String samplePath = null;
    public boolean selected;
    public Object tag;

    public BucketItem(int id, String title, String samplePath){
        this.id = id;
        // A null title becomes "", while samplePath may stay null.
        this.title = (title == null) ? "" : title;
        this.samplePath = samplePath;
        selected = false;
    }

    @Override
    public final boolean equals(Object object){
        return (object instanceof BucketItem && this.id == ((BucketItem) object).id);
    }

    @Override
    public final int hashCode() {
        return id;
    }
}
