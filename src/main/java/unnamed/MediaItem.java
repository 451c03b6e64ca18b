/*
 * File path plus an optional cached view that VideoGridAdapter returns instead of binding when
 * hasView is true.
 */
package unnamed;

public final class MediaItem {
	public String path = null;
	public boolean hasView;
	public Object view;

	public MediaItem(String path){
		this.path = path;
		hasView = false;
	}
}
