/*
 * Lists zones and passes the device's location fixes to the list's adapter. onCreate starts two
 * independent sources. A zone search runs on a worker thread, and its finished list becomes the
 * adapter on the UI thread. Location updates refresh that adapter once it exists. A closing screen
 * cancels the loader through the listener callbacks and stops location updates in onDestroy.
 */
package net.torverex.android.library.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oftenfull.jni.vsapiZone;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.adapter.GuideListAdapter;
import net.torverex.android.library.guide.adapter.NearbyGuideAdpter;
import net.torverex.android.library.guide.dao.ZoneSearchLoader;
import net.torverex.android.library.guide.data.DataLoader;
import net.torverex.android.library.guide.data.DataLoaderListener;
import net.torverex.android.library.guide.util.BaiDuLocation;
import net.torverex.android.library.guide.util.MyLocation;
import net.torverex.android.library.guide.widget.zonelist.ChoicestZoneListItemInfo;

/**
 * @Title: 附近的景区, nearest first
 */
public class NearbyActivity extends BaseActivity implements DataLoaderListener,
		BaiDuLocation.OnLocationListener {

	/**
	 * Null until the first search result arrives.
	 */
	NearbyGuideAdpter adapter;
	BaiDuLocation location;
	ListView nearby_list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_activity);

		nearby_list_view = (ListView) findViewById(R.id.nearby_list_view);
		nearby_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(GuideListAdapter.zoneIntent(NearbyActivity.this,
						(vsapiZone) adapter.getItem(position)));
			}
		});

		// No column and no keyword: the first page of the catalogue's zones.
		ZoneSearchLoader loader = new ZoneSearchLoader(this);
		loader.setLoaderListener(this);
		new Thread(loader).start();

		location = new BaiDuLocation(this, this);
		location.start();
	}

	@Override
	public void onLocation(MyLocation myLocation) {
		// A fix that comes before the list is built is not passed on, though BaiDuLocation has
		// already stored it in LocationUtil.
		if (adapter != null) {
			adapter.updateLocation(myLocation);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onDataStart(DataLoader loader) {
		// Returning true once the screen is finishing tells the loader to cancel.
		return isFinishing();
	}

	@Override
	public boolean onDataLoading(int progress, DataLoader loader) {
		return isFinishing();
	}

	@Override
	public void onDataError(int code, Exception e) {
		e.printStackTrace();
	}

	@Override
	public void onDataFinish(int result, final Object data) {
		// Only result 0 carries a list; errors and cancels leave the list unset.
		if (result != 0) {
			return;
		}
		// The items are unwrapped to their zones on the worker thread, and only the adapter swap
		// runs on the UI thread, as view changes must.
		final List<vsapiZone> zones = new ArrayList<vsapiZone>();
		for (Object info : (List<?>) data) {
			zones.add(((ChoicestZoneListItemInfo) info).zone);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter = new NearbyGuideAdpter(zones, NearbyActivity.this);
				nearby_list_view.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void onDestroy() {
		location.stop();
		super.onDestroy();
	}
}
