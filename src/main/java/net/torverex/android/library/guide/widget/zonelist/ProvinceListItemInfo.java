/*
 * A province with 2 zones shows as "浙江省 (2)"; its count doubles as the page size when its zones
 * are loaded.
 */
package net.torverex.android.library.guide.widget.zonelist;

/** A province row: its name and its count of zones. */
public class ProvinceListItemInfo extends Info {
	public int columnId;
	public String abName;
	public String province;
	public int count;
	public String pinyin;
	public String acronym;
	public String headChar;

	@Override
	public String toString() {
		return province + " (" + count + ")";
	}
}
