/*
 * Plain holder for one listed app's name, link and icon URL, filled by AppLinkLoader.parseApps.
 */
package unnamed;

public final class AppLink {
	public String name;
	public String link;
	public String iconLink;
}
