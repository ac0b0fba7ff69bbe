/*
 * Binds a list of vsapiZone entries to swipeable rows, where the first
 * FavoriteSManager.topFavorites.size() entries are the pinned ones. getView stores each row's
 * position as a tag on its clickable views. The click listeners read that tag back to find the
 * zone. They then change vsapiZoneData and topFavorites together on the UI thread, redraw, and
 * save the change through FavoriteSManager. Each row's scroll view reports opening and closing
 * into the static curentHsv, which the delete and pin handlers scroll back to the start after a
 * change.
 */
package net.torverex.android.library.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.activity.DownLoadActivity;
import net.torverex.android.library.guide.dao.FavoriteSManager;
import net.torverex.android.library.guide.entity.Favorite;
import net.torverex.android.library.guide.util.Util;
import net.torverex.android.library.guide.widget.CustomHorizontalScrollView;

/**
 * 攻略列表Adapter
 */
public class GuideListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Public and changed in place by the click handlers. Its leading entries must match
	 * FavoriteSManager.topFavorites in count and order, because row styling and the delete handler
	 * both compare a position against that list's size.
	 */
	public List<vsapiZone> vsapiZoneData;
	FinalBitmap finalBitmap;

	public static CustomHorizontalScrollView curentHsv;

	public GuideListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		vsapiZoneData = new ArrayList<vsapiZone>();
		finalBitmap = FinalBitmap.create(context);
		finalBitmap
				.configLoadingImage(R.drawable.icon_72);
		Log.e("vsapi.sHomeDir", "==" + vsapi.sHomeDir);
		finalBitmap.configDiskCachePath(vsapi.sHomeDir + "/cache/images");
	}

	@Override
	public int getCount() {
		return vsapiZoneData.size();
	}

	@Override
	public Object getItem(int position) {
		return vsapiZoneData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.guide_list_item,
					null);
		}

		TextView name = (TextView) convertView
				.findViewById(R.id.zone_name);
		name.setText(vsapiZoneData.get(position).sAbName);

		TextView add = (TextView) convertView
				.findViewById(R.id.zone_add);
		add.setText(vsapiZoneData.get(position).sProvince + " · "
				+ vsapiZoneData.get(position).sCity);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.zhiding_button_iv);
		TextView zhidingText = (TextView) convertView
				.findViewById(R.id.zhiding_text);
		// Position alone decides the pinned look. With 2 pinned favorites, rows 0 and 1 get the
		// cancel-pin icon and text, and row 2 onward get the pin ones. The zhiding_text set here
		// is also what zhiDingClick reads to choose between pin and unpin.
		if (position < FavoriteSManager.topFavorites.size()) {
			iv.setImageResource(R.drawable.quxiaozhiding_icon);
			zhidingText.setText("取消置顶");
		} else {
			iv.setImageResource(R.drawable.zhiding_icon);
			zhidingText.setText("置顶");
		}

		View view = convertView
				.findViewById(R.id.guide_list_item_data);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = Util.getViewWidthInPix(context);
		view.setLayoutParams(lp);
		// Positions are stored as tags on every bind, because recycled views still carry the tags
		// of an earlier row.
		view.setTag(position);
		view.setOnClickListener(dataLayoutClick);
		if (position < FavoriteSManager.topFavorites.size()) {
			view.setBackgroundResource(R.drawable.zhiding_guide_list_data_selector);
		} else {
			view.setBackgroundResource(R.drawable.guide_list_data_selector);
		}

		CustomHorizontalScrollView hsv = (CustomHorizontalScrollView) convertView
				.findViewById(R.id.guide_list_item_hsv);
		// Recycled views keep their listener, so it is installed once per inflated row. It needs
		// no row data because it only records which scroll view is open.
		if (hsv.getOnOpenInterface() == null) {
			hsv.setOnOpenInterface(new CustomHorizontalScrollView.OnOpenInterface() {

				@Override
				public void onOpen(CustomHorizontalScrollView csv) {
					curentHsv = csv;
				}

				@Override
				public void onClose(CustomHorizontalScrollView csv) {
					curentHsv = null;
				}
			});
		}

		View shanChu = convertView
				.findViewById(R.id.shanchu_btn);
		shanChu.setTag(position);
		shanChu.setOnClickListener(shanChuClick);

		View zhiDing = convertView
				.findViewById(R.id.zhiding_btn);
		zhiDing.setTag(position);
		zhiDing.setOnClickListener(zhiDingClick);

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.app_icon);
		Log.e("urlimage", "==" + vsapiZoneData.get(position).sAppIcon);
		try {
			finalBitmap.display(icon, vsapiZoneData.get(position).sAppIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 点击条目打开下载页面
	 */
	View.OnClickListener dataLayoutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			 Log.e("chuansongdata",
			 "APPURL==" +vsapiZoneData.get(i).sAppUrl + "pakageName==" +vsapiZoneData.get(i).sPackageName);

			context.startActivity(zoneIntent(context, vsapiZoneData.get(i)));
		}
	};

	/**
	 * 下载页面的Intent: the zone's extras. The zone list and the nearby list open a zone with it too.
	 */
	public static Intent zoneIntent(Context context, vsapiZone zone) {
		Intent intent = new Intent(context, DownLoadActivity.class);
		intent.putExtra("ZONEID", zone.id);
		intent.putExtra("APPURL", zone.sAppUrl);
		intent.putExtra("SBNAME", zone.sAbName);
		intent.putExtra("PROVINCE", zone.sProvince);
		intent.putExtra("CITY", zone.sCity);
		intent.putExtra("SNAME", zone.sName);
		intent.putExtra("APPICONURL", zone.sAppIcon);
		intent.putExtra("CONTENTID",zone.uContentID);
		intent.putExtra("PAKAGENAME",zone.sPackageName);
		return intent;
	}
	/**
	 * 删除
	 */
	View.OnClickListener shanChuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			int contentid = vsapiZoneData.get(i).uContentID;
			// The pinned count is read before any removal. Both the topFavorites trim and the
			// choice between topAiTag and aiTag then use the row's status as it was when clicked.
			int favoriteSize = FavoriteSManager.topFavorites.size();
			vsapiZoneData.remove(vsapiZoneData.get(i));
			// 0 + i unboxes the Integer tag, so List.remove(int) removes by index. Passing i alone
			// would call remove(Object) and search for an Integer element.
			if (i < favoriteSize)
				FavoriteSManager.topFavorites.remove(0 + i);
			notifyDataSetChanged();
			if (curentHsv != null) {
				curentHsv.scrollTo(0, 0);
			}
			if (i < favoriteSize) {
				FavoriteSManager.deleFavorite(FavoriteSManager.topAiTag, contentid, FavoriteSManager.aiFileId);
			} else {
				FavoriteSManager.deleFavorite(FavoriteSManager.aiTag, contentid, FavoriteSManager.aiFileId);
			}
		}
	};

	View.OnClickListener zhiDingClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer i = (Integer) v.getTag();
			final vsapiZone zone = vsapiZoneData.get(i);
			TextView tv = (TextView) v
					.findViewById(R.id.zhiding_text);
			// The label that getView set tells pin from unpin: "置顶" means the row is not pinned
			// yet.
			if (tv.getText().equals("置顶")) {
				// Inserting at the front shifts the clicked entry down by one, so its old copy is
				// removed at i + 1. Clicking row 5 inserts at 0 and removes index 6.
				vsapiZoneData.add(0, zone);
				vsapiZoneData.remove(i + 1);

				final Favorite fa = new Favorite();
				fa.aiTag = FavoriteSManager.topAiTag;
				fa.aiContentID = zone.uContentID;
				fa.aiFileID = FavoriteSManager.aiFileId;
				FavoriteSManager.topFavorites.add(0, fa);

				notifyDataSetChanged();
				if (curentHsv != null) {
					curentHsv.scrollTo(0, 0);
				}
				// Off the UI thread, the saved favorite moves from aiTag to topAiTag. isDele is
				// false while the delete-then-create pair runs and true once both return.
				new Thread() {
					public void run() {
						FavoriteSManager.isDele = false;
						FavoriteSManager.deleFavorite(FavoriteSManager.aiTag, fa.aiContentID, FavoriteSManager.aiFileId);
						FavoriteSManager.newFavorite(FavoriteSManager.topAiTag, fa.aiContentID, FavoriteSManager.aiFileId);
						FavoriteSManager.isDele = true;
					};
				}.start();

			} else {
				// Unpinning reinserts the zone just past the pinned block, then removes the
				// original at i, which comes earlier and so is not shifted. With 3 pinned and row
				// 1 clicked, the copy goes in at 3 and ends at 2 after the removal, behind the 2
				// remaining pinned rows.
				vsapiZoneData.add(FavoriteSManager.topFavorites.size(), zone);
				vsapiZoneData.remove(0 + i);
				FavoriteSManager.topFavorites.remove(0 + i);
				Log.e("置顶数量", "=="+FavoriteSManager.topFavorites.size());
				final Favorite fa = new Favorite();
				fa.aiTag = FavoriteSManager.topAiTag;
				fa.aiContentID = zone.uContentID;
				fa.aiFileID = FavoriteSManager.aiFileId;

				notifyDataSetChanged();
				if (curentHsv != null) {
					curentHsv.scrollTo(0, 0);
				}
				new Thread() {
					public void run() {
						FavoriteSManager.isDele = false;

						FavoriteSManager
								.deleFavorite(FavoriteSManager.topAiTag, fa.aiContentID, FavoriteSManager.aiFileId);
						FavoriteSManager.newFavorite(FavoriteSManager.aiTag, fa.aiContentID, FavoriteSManager.aiFileId);
						FavoriteSManager.isDele = true;
					};
				}.start();
			}
		}
	};

	/**
	 * 处理省市地址
	 */
	public String getAddressString(int position) {
		String result = "";
		String temp = vsapiZoneData.get(position).sAddress;
		Log.e("address==", "==" + temp);
		// Takes the text before 省 as the province and the text between 省 and the next 市 as the
		// city, joined by "·", so "广东省广州市天河区" gives "广东·广州". Without 省, it uses the parts before 市
		// and between 市 and 区, so "北京市朝阳区" gives "北京·朝阳".
		if (temp.contains("省")) {
			result += temp.split("省")[0]+"·"+temp.split("省", -1)[1].split("市")[0];
		} else {
			result += temp.split("市")[0]+"·"+temp.split("市", -1)[1].split("区")[0];
		}
		return result;
	}


}
