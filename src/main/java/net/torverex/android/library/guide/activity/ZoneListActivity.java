/*
 * Browses zones in one list whose content changes. It opens on the choicest zones followed by the
 * provinces. A province row replaces the list with that province's zones, and the search button
 * replaces it with the keyword's results. Every change goes through load(), which shows the modal
 * dialog and runs a loader on a new thread. onDataFinish moves back to the UI thread to dismiss
 * the dialog and refill the adapter.
 */
package net.torverex.android.library.guide.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.adapter.GuideListAdapter;
import net.torverex.android.library.guide.dao.ZoneListInfoLoader;
import net.torverex.android.library.guide.dao.ZoneSearchLoader;
import net.torverex.android.library.guide.data.DataLoader;
import net.torverex.android.library.guide.data.DataLoaderListener;
import net.torverex.android.library.guide.widget.WaitingDialog;
import net.torverex.android.library.guide.widget.zonelist.ChoicestZoneListItemInfo;
import net.torverex.android.library.guide.widget.zonelist.Info;
import net.torverex.android.library.guide.widget.zonelist.ProvinceListItemInfo;

/**
 * @Title: 景区列表: 精选景区, 省份, 省份的景区, 关键字搜索
 */
public class ZoneListActivity extends BaseActivity implements DataLoaderListener {

	/**
	 * Rows show each Info's toString; the item's type decides what a click does.
	 */
	ArrayAdapter<Info> adapter;
	WaitingDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zone_list_activity);
		pd = new WaitingDialog(this);

		adapter = new ArrayAdapter<Info>(this, android.R.layout.simple_list_item_1);
		ListView zone_list_view = (ListView) findViewById(R.id.zone_list_view);
		zone_list_view.setAdapter(adapter);
		zone_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Info info = adapter.getItem(position);
				// Province rows load their zones; any other row is taken to be a zone row and
				// opens it.
				if (info instanceof ProvinceListItemInfo) {
					ProvinceListItemInfo province = (ProvinceListItemInfo) info;
					ZoneSearchLoader loader = new ZoneSearchLoader(ZoneListActivity.this);
					loader.setColumnIds(new int[] { province.columnId });
					// The page size is the province's own zone count, so a province with 12 zones
					// asks for a page of 12 and gets all of them at once.
					loader.setPageSize(province.count);
					load(loader);
				} else {
					startActivity(GuideListAdapter.zoneIntent(ZoneListActivity.this,
							((ChoicestZoneListItemInfo) info).zone));
				}
			}
		});

		final EditText search_edit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ZoneSearchLoader loader = new ZoneSearchLoader(ZoneListActivity.this);
				// An empty box sends an empty keyword.
				loader.setKeyword(search_edit.getText().toString());
				load(loader);
			}
		});

		load(new ZoneListInfoLoader(this));
	}

	/** Runs the loader off the UI thread, with the waiting dialog up until it finishes. */
	private <T extends Runnable & DataLoader> void load(T loader) {
		// The dialog goes up and the listener is set before the thread starts, so no callback
		// arrives before either is ready.
		pd.show();
		loader.setLoaderListener(this);
		new Thread(loader).start();
	}

	/** A screen that is closing cancels its loader. */
	@Override
	public boolean onDataStart(DataLoader loader) {
		return isFinishing();
	}

	@Override
	public boolean onDataLoading(int progress, DataLoader loader) {
		return isFinishing();
	}

	@Override
	public void onDataError(int code, Exception e) {
		Log.e("ZoneListActivity", "error " + code, e);
	}

	/** Result 0 shows the lists, 1 a toast; a canceled load (2) leaves the list as it was. */
	@Override
	public void onDataFinish(final int result, final Object data) {
		runOnUiThread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The dialog is dismissed for every result code, including a cancel.
				pd.dismiss();
				if (result == 1) {
					Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				} else if (result == 0) {
					// Clearing first makes each load replace the rows instead of adding to them.
					adapter.clear();
					// The zone list loader gives {choicest zones, provinces}, a search one list.
					Object[] lists = data instanceof List[] ? (Object[]) data : new Object[] { data };
					for (Object list : lists) {
						adapter.addAll((List<Info>) list);
					}
				}
			}
		});
	}
}
