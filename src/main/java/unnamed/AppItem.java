/*
 * Plain holder for a grid entry's title, image URL, link and package name.
 */
package unnamed;

public final class AppItem {
	public String title;
	public String imageUrl;
	public String link;
	public String packageName;
}
