/*
 * Copies a zone's short name and place into row text. For a zone named 乌镇 in 嘉兴, 浙江, the row reads
 * "乌镇  浙江 · 嘉兴".
 */
package net.torverex.android.library.guide.widget.zonelist;

import android.content.Context;

import com.oftenfull.jni.vsapiZone;

/** A zone row: its name and 'province · city', and the zone it opens. */
public class ChoicestZoneListItemInfo extends Info {
	public vsapiZone zone;
	public String name;
	public String address;

	public void setZoneInfo(Context context, vsapiZone zone) {
		this.zone = zone;
		name = zone.sAbName;
		address = zone.sProvince + " · " + zone.sCity;
	}

	@Override
	public String toString() {
		return name + "  " + address;
	}
}
