/*
 * Turns a list of vsapiZone entries into rows sorted by rising distance from the device, each
 * showing stars and a download count or an installed label. initZoneList wraps each zone with its
 * distance and installed state and inserts it in order through addInfo; both the constructor and
 * addData go through it. updateLocation recomputes every distance and sorts again. When
 * LocationUtil gives no location, distance stays at 0.0, so those entries sort ahead of any
 * located ones.
 */
package net.torverex.android.library.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.util.AppUtils;
import net.torverex.android.library.guide.util.LocationUtil;
import net.torverex.android.library.guide.util.MyLocation;

/**
 * 附近攻略适配器
 */
public class NearbyGuideAdpter extends BaseAdapter {

	private List<NearbyGuideInfo> list;

	private LayoutInflater inflater;

	private Context context;

	private FinalBitmap finalBitmap;
	public static class NearbyGuideInfo {
		public vsapiZone aZone;
		public double distance;
		public boolean bInstalled;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView name;
		RatingBar xin;
		TextView distance;
		TextView download;
	}
	private void addInfo(NearbyGuideInfo info,
			List<NearbyGuideAdpter.NearbyGuideInfo> infos) {
		boolean bAdded = false;
		int len = infos.size();
		for (int i = 0; i < len; i++) {
			// The new entry goes before the first entry at an equal or greater distance, which
			// keeps the list ascending. Inserting 300 into [100, 300] gives [100, new 300, 300].
			if (info.distance <= infos.get(i).distance) {
				bAdded = true;
				infos.add(i, info);
				break;
			}
		}
		if (!bAdded) {
			infos.add(info);
		}
	}

	private void initZoneList(List<vsapiZone> zones) {
		MyLocation location = LocationUtil.getMyLocation();
		for (vsapiZone zone : zones) {
			NearbyGuideInfo info = new NearbyGuideInfo();
			info.aZone = zone;
			if (location != null) {
				// Zone coordinates are integers divided by 3600000.0 before getDistance treats
				// them as degrees.
				info.distance = getDistance(location.getLatitude(),
						location.getLongitude(), zone.latitude / 3600000.0,
						zone.longitude / 3600000.0);
			}
			info.bInstalled = AppUtils.isInstalledApp(context, zone.sPackageName);
			addInfo(info, list);
		}
	}

	public NearbyGuideAdpter(List<vsapiZone> zones, Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<NearbyGuideAdpter.NearbyGuideInfo>();
		initZoneList(zones);
	}

	public void updateLocation(MyLocation location) {
		if (location != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				NearbyGuideInfo info = list.get(i);
				info.distance = getDistance(location.getLatitude(),
						location.getLongitude(), info.aZone.latitude / 3600000.0,
						info.aZone.longitude / 3600000.0);
			}
			// Only the data is reordered here; this method does not notify the list view.
			Collections.sort(list, new Comparator<NearbyGuideInfo>() {

				@Override
				public int compare(NearbyGuideInfo arg0, NearbyGuideInfo arg1) {
					return Double.compare(arg0.distance, arg1.distance);
				}
			});
		}
	}

	public void addData(List<vsapiZone> zones) {
		initZoneList(zones);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the zone rather than its wrapper, the same type that GuideListAdapter.zoneIntent
		// takes.
		return list.get(i).aZone;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_guider_item, null);
		}
		NearbyGuideInfo info = list.get(position);
		vsapiZone vz = info.aZone;
		String diString = "";
		DecimalFormat df = new DecimalFormat("#.##");
		// Below 1000 the distance shows in metres, otherwise in kilometres, both with at most two
		// decimals. 1534.2 gives "1.53km" and 850 gives "850m".
		if (info.distance < 1000) { // 这里是要提供给用户离附近攻略的 距离长度
			diString = df.format(info.distance) + "m";
		} else if (info.distance >= 1000) {
			diString = df.format(info.distance / 1000) + "km";
		}
		// On every bind, a FinalBitmap is built from this row's context and the shared disk cache
		// path before the icon loads.
		finalBitmap = FinalBitmap.create(convertView.getContext());
		finalBitmap.configDiskCachePath(vsapi.sHomeDir + "/cache/images");
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.zone_icon);
		finalBitmap.display(icon, vz.sAppIcon);

		((TextView) convertView.findViewById(R.id.zone_name)).setText(vz.sName);
		((TextView) convertView.findViewById(R.id.zone_addr)).setText(diString);

		ViewGroup xinV = (ViewGroup) convertView.findViewById(R.id.zone_xin_pad);
		int grade = 0;
		if (vz.uRankUsers > 0) {
			// Integer average of ratings, capped at the number of star views. 17 over 4 users
			// gives 4 stars. With no raters, no star shows.
			grade = vz.uRank / vz.uRankUsers;
		}
		int len = xinV.getChildCount();
		if (len > grade) {
			len = grade;
		}
		// A recycled row may show an earlier zone's stars, so every star view is set.
		for (int i = 0; i < xinV.getChildCount(); i++) {
			((ImageView) xinV.getChildAt(i))
					.setImageResource(i < len ? R.drawable.xin1 : 0);
		}
		xinV.setVisibility(View.VISIBLE);

		ViewGroup user = (ViewGroup) convertView.findViewById(R.id.zone_user_pad);
		if (info.bInstalled) {
			((TextView) user.findViewById(R.id.zone_user)).setText("已下载");
		} else {
			int d = vz.uClients;
			// Counts above 9999 show in units of 万 with one decimal, so 12345 gives "1.2万人下载".
			// Smaller counts print in full.
			if (d > 9999) {
				((TextView) user.findViewById(R.id.zone_user)).setText(String
						.format("%1.1f万人下载", d / 10000.0));
			} else {
				((TextView) user.findViewById(R.id.zone_user)).setText(String
						.format("%d人下载", d));
			}
		}
		user.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * 根据经纬度计算两点之间距离（米）
	 * 
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 */
	public static double getDistance(double latitude1, double longitude1,
			double latitude2, double longitude2) {
		// 纬度
		double lat1 = rad(latitude1);
		double lat2 = rad(latitude2);
		// 经度
		double lng1 = rad(longitude1);
		double lng2 = rad(longitude2);
		double a = lat1 - lat2;
		double b = lng1 - lng2;
		// Haversine formula on a sphere of radius 6378.137 km, scaled to metres below. Inputs are
		// degrees, converted to radians by rad.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378.137 * 1000;// 单位换算成米
		// 截断保留两位小数
		int temp = (int) (s * 100);
		// Truncates rather than rounds to two decimals through an int: 1234.5678 m becomes 123456
		// and then 1234.56. The int can hold any distance on this sphere, since half its
		// circumference times 100 is about 2.0e9.
		double mi = (double) temp / 100;
		return mi;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;

	}

	
}
