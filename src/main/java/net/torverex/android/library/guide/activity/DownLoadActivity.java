/*
 * Shows one app's detail screen: intent extras fill the header fields, a WebView loads the zone
 * page, and a single button whose label doubles as its state downloads, cancels, installs or opens
 * the APK. Download callbacks never touch views; they copy byte counts into fileLen and fileWrote
 * and post PROGRESS or FINISH to handler, which redraws the progress text and the label.
 * keepDownloading is shared by the button, the callbacks, the handler and onDestroy.
 */
package net.torverex.android.library.guide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.http.client.FileDownloadUtils;
import com.android.util.http.client.OnDownloadingFileListener;
import com.android.util.thread.EasyThreadPool;
import com.oftenfull.jni.vsapi;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.dao.FavoriteSManager;
import net.torverex.android.library.guide.util.AppUtils;
import net.torverex.android.library.guide.util.FileUtils;
import net.torverex.android.library.guide.widget.WaitingDialog;

public class DownLoadActivity extends BaseActivity {

	TextView down_load_progress;
	String appPath = "";
	/**
	 * Set true when a download starts and false on cancel or onDestroy; each progress callback
	 * returns it, and FINISH reads it to choose the next label.
	 */
	private boolean keepDownloading=true;
	/**
	 * Written by the download listener and read by handler when it formats the percentage.
	 */
	long fileLen=0, fileWrote=0;
	View down_load_layout,zone_name_layout;
	private final int PROGRESS=1;
	private final int FINISH=2;
	String add;
	ImageView app_icon;
	
	private int zoneId;
	private WebView webView;

	/**
	 * Built with the no-argument constructor during field initialisation, so it runs messages on
	 * the thread that creates the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				// The 1d factor forces floating-point division; for example 512 of 2048 bytes
				// gives 0.25 * 100, shown as 25%, where integer division would show 0 until the
				// end.
				down_load_progress.setText("已下载" + (int)(fileWrote*1d/fileLen*100) + "%");
				break;
			case FINISH:
				// Counters are cleared so a later download starts its percentage from zero.
				fileLen=0;
				fileWrote=0;
				down_load_progress.setText("已下载");
				zone_name_layout.setVisibility(View.VISIBLE);
				down_load_layout.setVisibility(View.GONE);
				// A cleared flag means the user cancelled, so the button offers the download again
				// instead of install.
				if(keepDownloading)
					work_text.setText("安装");
				else
					work_text.setText("马上下载");
				break;
			}
		}
	};
	/**
	 * The text of work_text is the button state the click handler compares: 马上下载, 取消下载, 安装 or 打开.
	 */
	TextView zone_name,title,zone_add,work_text;
	String sbName;
	String sname;
	EasyThreadPool pool;
	
	WaitingDialog pd ;



	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on returning from the installer, so an installed package
		// ends with the open label.
		if (AppUtils.isInstalledApp(getApplicationContext(), pakageName)) {
			work_text.setText("打开");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_load_activity);
		
		pd = new WaitingDialog(this);
		
		// The cache/apps folder is created here because appPath points into it.
		File appFile = new File(vsapi.sHomeDir+"/cache/apps");
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		// Must come before the views below, which show sbName, add, sname and appIconUrl and test
		// pakageName.
		getInentData();
		
		if (pakageName==null) {
			findViewById(R.id.down_load_layout_all).setVisibility(View.GONE);
		}
		app_icon = (ImageView)findViewById(R.id.app_icon);
		FinalBitmap fb=FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.icon_72);
		fb.display(app_icon, appIconUrl);
		
		down_load_progress = (TextView)findViewById(R.id.down_load_progress);
		
		zone_name = (TextView)findViewById(R.id.zone_name);
		zone_name.setText(sbName);
		
		zone_add = (TextView)findViewById(R.id.zone_add);
		zone_add.setText(add);
		
		title = (TextView)findViewById(R.id.title);
		title.setText(sname);
		work_text = (TextView)findViewById(R.id.work_text);
		// An APK left by an earlier download lets the user install straight away.
		if(new File(appPath).exists())
			work_text.setText("安装");
		down_load_layout = findViewById(R.id.down_load_layout);
		zone_name_layout = findViewById(R.id.zone_name_layout);
		
		// Back walks the WebView's history first and only leaves the screen when there is none.
		findViewById(R.id.fanhui_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}

				
			}
		});
		
		pool = new EasyThreadPool();
		findViewById(R.id.down_load_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(work_text.getText().equals("马上下载")){
					
					Log.e("APPURL==",  "=="+ url);
					// An empty or missing URL makes the tap do nothing.
					if (url == null || url.equals("")) {
						
					} else {
						
						if (!FileUtils.IsCanUseSdCard()) {

							Toast.makeText(getApplicationContext(), "未安装sdcard", 1000)
									.show();
						}else if (!FileUtils.isAvaiableSpace(20)) {

							Toast.makeText(getApplicationContext(), "sdcard已满",1000).show();
						}else{
							// Reset before starting, since a previous cancel left it false.
							keepDownloading = true;
							zone_name_layout.setVisibility(View.GONE);
							down_load_layout.setVisibility(View.VISIBLE);
							FileDownloadUtils.asyncDownloadFile(url, appPath, 
									new OnDownloadingFileListener() {
										@Override
										public boolean onDownloadingFile(String url, long fileLen, long fileWrote) {
											DownLoadActivity.this.fileLen = fileLen;
											DownLoadActivity.this.fileWrote = fileWrote;
											Message msg = handler.obtainMessage();
											msg.what=PROGRESS;
											handler.sendMessage(msg);
											
											Log.e("commontools", "fileWrote="+ fileWrote + "fileLen="+ fileLen);
										 // Returning the shared flag is how a cancel or onDestroy
										 // reaches the running download.
										 return keepDownloading;
										}
										@Override
										public void onFinishingDownloadingFile(String url, String path, 
												long fileLen, long fileWrote) {
											// The listener's path replaces appPath, which the
											// install branch reads.
											appPath = path;
											Message msg = handler.obtainMessage();
											msg.what=FINISH;
											handler.sendMessage(msg);
											Log.e("完成", "==="+appPath);
										}
					},pool);

							// Set right after starting, so the next tap takes the cancel branch.
							work_text.setText("取消下载");
						}
					}

				}else if (work_text.getText().equals("取消下载")) {
					// A FINISH message that still arrives sees the cleared flag and keeps this
					// label.
					keepDownloading = false;
					work_text.setText("马上下载");
					deleteAppFile();
					
				}else if (work_text.getText().equals("打开")) {
					// Checked again in case the app was removed after onResume set this label.
					if (AppUtils.isInstalledApp(getApplicationContext(),pakageName)) {
						AppUtils.startApp(getApplicationContext(), pakageName);
					}
					
				}else if (work_text.getText().equals("安装")) {
					Log.e("安装","==" +appPath);
					if (appPath==null||"".equals(appPath)) {
						Toast.makeText(getApplicationContext(), "APK文件不存在", 1000).show();
					} else {
						AppUtils.installApp(getApplicationContext(), appPath);
					}
					
					
				}
				
			}

			

			// Deletes off the UI thread, reading appPath when the thread runs.
			private void deleteAppFile() {
				new Thread(){public void run() {
					File f = new File(appPath);
					if(f.exists())f.delete();
				};}.start();
				
			}
		});
		
		webView = (WebView)findViewById(R.id.zone_info_webview);
		
		WebSettings webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		
		webSet.setCacheMode(WebSettings.LOAD_NORMAL);
		
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		zoneId = getIntent().getIntExtra("ZONEID", 0);
		Log.e("zoneURL==", "=="+getUrl(zoneId));
		webView.loadUrl(getUrl(zoneId));
		pd.show();
		// 页面加载进度达到80%时关闭等待框
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress passes 80 on several callbacks, so dismiss can be called more than
				// once.
				if (newProgress >= 80) {
					pd.dismiss();
				}
			}

			
		});
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps followed links inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		
	}

	/**
	 * Example: an APPURL ending in /files/game.apk splits to the last segment game.apk, so appPath
	 * becomes sHomeDir/cache/apps/game.apk. A CONTENTID other than -1 adds the content to
	 * favorites when isFavorite reports 0.
	 */
	private void getInentData() {
		url = getIntent().getStringExtra("APPURL");
		if (url!=null) {
			String [] s = url.split("/");
			if (s!=null) {
				appName = s[s.length-1];
			}
			
			if (appName!=null && !appName.equals("")) {
				appPath = vsapi.sHomeDir+"/cache/apps/"+appName;
			}
			Log.e("appname",  "=="+appName+"=="+appPath);
		}
		sbName = getIntent().getStringExtra("SBNAME");
		add = getIntent().getStringExtra("PROVINCE") + " · " + getIntent().getStringExtra("CITY");
		sname = getIntent().getStringExtra("SNAME");
		appIconUrl = getIntent().getStringExtra("APPICONURL");
		contentId = getIntent().getIntExtra("CONTENTID", -1);
		pakageName = getIntent().getStringExtra("PAKAGENAME");
		Log.e("PAKAGENmae","==" + pakageName);
		Log.e("CONTENTID", "=="+contentId+"=="+sbName);
		if (contentId!=-1) {
			
			/*插入收藏夹*/
			if (vsapi.isFavorite(FavoriteSManager.topAiTag, contentId, FavoriteSManager.aiFileId)==0) {
				FavoriteSManager.newFavorite(FavoriteSManager.aiTag, contentId, FavoriteSManager.aiFileId);
				
			}
		}
		
	
		
	}

	/**
	 * Overwritten by getInentData with the APPURL extra, which may be null.
	 */
	String url = "http://www.vendor-app.example/app/app.apk";
	String appName;
	String appIconUrl;
	int contentId;
	String pakageName = null;


	 
	/**
	 * Example: 广东省深圳市南山区 contains 省, giving 广东 and then 深圳 from the remainder, so 广东·深圳; 北京市朝阳区
	 * gives 北京·朝阳. The -1 limit keeps a trailing empty part, so 广东省 yields 广东·; input with neither
	 * 省 nor 市 has no index 1 and throws ArrayIndexOutOfBoundsException.
	 */
	public String getAddressString(String position) {

		String result = "";
		if (position.contains("省")) {
			result = result + position.split("省")[0] + "·"
					+ (position.split("省", -1)[1]).split("市")[0];
		} else {
			result = result + position.split("市")[0] + "·"
					+ (position.split("市", -1)[1]).split("区")[0];
		}
		return result;

	}
	private String getUrl(int id) {
		
		return "http://wap.vendor-app.example/zonepage.php?zone_id="+ id + "&skip=1";
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag makes the next progress callback return false.
		keepDownloading=false;
		super.onDestroy();
	}
	
}
