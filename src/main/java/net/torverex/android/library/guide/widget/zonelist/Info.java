/*
 * The abstract toString makes every item type supply its own row text.
 */
package net.torverex.android.library.guide.widget.zonelist;

/** The base type of the zone list's items. A row shows the item's text. */
public abstract class Info {

	@Override
	public abstract String toString();
}
