/*
 * Splash screen: it reads the first-run flag, shows the version name and starts VsapiServer with
 * its handler. When handler receives 10010 it opens GuideActivity on a first run or MenuActivity
 * otherwise, then finishes. The static guideView lets LibService reach this handler, and
 * bNeedStopService decides whether destroying the screen also stops LibService.
 */
package net.torverex.android.library.guide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.service.VsapiServer;
import net.torverex.android.library.guide.util.BaiDuLocation;

/**
 * 
 * @Title:我们的logo页面
 */
public class GuideView extends BaseActivity {
	/**
	 * Set in onCreate and read by LibService, which sends messages to its handler.
	 */
	public static GuideView guideView=null;
	BaiDuLocation location;
	TextView version;
	String packageNames;
	float versionCode ;
	String versionName ;
	private static final String IS_FIRST_RUN = "isFirstIn";
	boolean isFirstRun = false;
	private static final String PREFERENCES_NAME = "first_pref";
	LayoutInflater layoutInflater;
	
	/**
	 * Cleared before each forward navigation, so only leaving the splash some other way stops
	 * LibService.
	 */
	boolean bNeedStopService = true;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Any other code, including the 1 that LibService sends, goes to the default Handler
			// handling.
			if(msg.what==10010){
				
				//判断是否是第一次开启应用  
				if (isFirstRun) {  
				Intent mainIntent = new Intent(GuideView.this, GuideActivity.class);
				startActivity(mainIntent);
					bNeedStopService = false;
				
				GuideView.this.finish();
			} else { 

				Intent intent = new Intent(GuideView.this,
						MenuActivity.class);
				startActivity(intent);
				
				bNeedStopService = false;
				GuideView.this.finish();
				
			}
				
				
			}else{
				super.handleMessage(msg);
			}
			
		};
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			try {
				Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView=GuideView.this;
		
		
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		// Defaults to true when the preference has never been stored.
		isFirstRun = preferences.getBoolean(IS_FIRST_RUN, true);
		
		setContentView(R.layout.logo_view);
		
		getVersion();
		version = (TextView)findViewById(R.id.logo_version);
		version.setText("版本号V" + versionName);

		//开启vsapi server
		new VsapiServer(handler,GuideView.this).execute(0);
	}
	
	/**
	 * On NameNotFoundException the fields keep their defaults: null names and a 0 code.
	 */
	private void getVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			packageNames = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if(bNeedStopService)
			stopService(new Intent(GuideView.this ,	LibService.class));
		super.onDestroy();
	}

	
}
