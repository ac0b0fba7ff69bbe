/*
 * Lists the user's favorite zones. onCreate wires the header buttons and seeds favorite/1.ini
 * under vsapi.sHomeDir from the bundled asset when it is missing or empty; every onResume then
 * reloads the zones from FavoriteSManager on a background task and hands the list to the adapter.
 * The add button switches MenuActivity to its zone list tab and the more button opens
 * MoreActivity.
 */
package net.torverex.android.library.guide.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.adapter.GuideListAdapter;
import net.torverex.android.library.guide.dao.FavoriteSManager;
import net.torverex.android.library.guide.widget.WaitingDialog;

/**
 * @Title: 收藏夹列表
 */
public class GuideListActivity extends BaseActivity {

	private ListView guide_list_view;
	GuideListAdapter guideListAdapter ;
	WaitingDialog pd ;
	List<vsapiZone> dataTemp = new ArrayList<vsapiZone>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_list_tab);
		pd = new WaitingDialog(this);
		
		findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Reuses MenuActivity's static menu listener as if the zone list tab had been
				// tapped, so MenuActivity.menu must already be set.
				MenuActivity.menu.mClickListener.onClick(MenuActivity.zoneListTab);
			}
		});
		
		findViewById(R.id.more_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GuideListActivity.this,MoreActivity.class);
				startActivity(intent);
			}
		});
		
		
		
		guide_list_view = (ListView)findViewById(R.id.guide_list_view);
		guideListAdapter = new GuideListAdapter(this);
		guide_list_view.setAdapter(guideListAdapter);
		
		// Runs in onCreate, which precedes the first onResume and its getData.
		copyIniToPhone() ;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up favorites added on other screens.
		getData();
	}
	private void copyIniToPhone() {
		Log.e("path", "=="+vsapi.sHomeDir);
		
		// Falls back to a guide folder on external storage and stores it in the shared static, so
		// later users of sHomeDir see the same root.
		if (vsapi.sHomeDir==null) {
			vsapi.sHomeDir = Environment.getExternalStorageDirectory()+"/guide";
		}
		File favoriteDir = new File(vsapi.sHomeDir+"/favorite");
		if (!favoriteDir.exists()) {
			favoriteDir.mkdirs();
		}
		File iniFile = new File(vsapi.sHomeDir+"/favorite/1.ini");
		
		// An existing non-empty file is kept as is.
		if (!iniFile.exists() ||iniFile.length() == 0) {
			try {
				iniFile.createNewFile();
				try (OutputStream outstream = new FileOutputStream(iniFile);  
						InputStream in = getAssets().open("1.ini")) {  
		        byte[] buffer = new byte[8192];  
		        int byteread = 0;   
		        // read returns -1 at the end of the asset; each pass writes only the bytes
		        // actually read.
		        while ((byteread = in.read(buffer)) != -1) {  
		            outstream.write(buffer, 0, byteread);  
		        }  
		        outstream.flush();  
		        outstream.close();  
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the next start copies the file again.
				iniFile.delete();
			}  
			
		}
	
	}
	public void getData() {
		// onPreExecute and onPostExecute run on the UI thread around the background query, so the
		// dialog shown before it is closed after it.
		new AsyncTask<String, Integer, List<vsapiZone>>() {

			@Override
			protected void onPreExecute() {
				pd.show();
			};
			@Override
			protected List<vsapiZone> doInBackground(String... params) {
				return FavoriteSManager.getZonesByFavorites(GuideListActivity.this);
			}

			@Override
			protected void onPostExecute(List<vsapiZone> result) {
				// A null result keeps the previous list on screen.
				if (result==null) {
				}else{
					
					
					guideListAdapter.vsapiZoneData = result;
					guideListAdapter.notifyDataSetChanged();
				}
				pd.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
