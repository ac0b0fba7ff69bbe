/*
 * Drives DownLoadActivity through its states against a local HTTP server. The server's response
 * pauses halfway until the test releases it, so a download can be seen in progress, canceled or
 * completed. Each test starts a fresh library with no favourites and 100 MB free, then opens the
 * screen with a built zone intent. It clicks the one work button, whose label shows the state:
 * download, cancel, install or open.
 */
package net.torverex.android.library.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oftenfull.jni.vsapi;
import com.oftenfull.jni.vsapiZone;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.torverex.android.library.guide.Device;
import net.torverex.android.library.guide.R;
import net.torverex.android.library.guide.adapter.GuideListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {
	/**
	 * Sent as the content length; half of it is written before the pause.
	 */
	static final int SIZE = 100000;
	static final String PACKAGE = "com.example.wuzhen";
	HttpServer server;
	/** The served APK's second half waits for this. */
	CountDownLatch rest = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		Device.library(null, Device.CATALOGUE);
		space(100);
	}

	@After
	public void tearDown() {
		// Releasing the latch lets a handler still mid-response finish before the server stops.
		rest.countDown();
		if (server != null) {
			server.stop(0);
		}
	}

	private static void space(int mb) {
		// Robolectric's StatFs shadow uses 4096-byte blocks, so mb * 256 blocks make mb megabytes:
		// 19 gives 19,922,944 bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
	}

	/** Serves /app.apk over loopback, and 404 for anything else. */
	private String serve() throws Exception {
		// Port 0 takes any free port on loopback, read back for the returned base address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/app.apk")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, SIZE);
			try (OutputStream out = exchange.getResponseBody()) {
				// The flush puts the first half on the wire, so the client reaches 50 percent
				// while the rest waits.
				out.write(new byte[SIZE / 2]);
				out.flush();
				// Waits at most 10 seconds, then sends the rest anyway.
				rest.await(10, TimeUnit.SECONDS);
				out.write(new byte[SIZE - SIZE / 2]);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	private static ActivityController<DownLoadActivity> open(String url, int contentId) {
		vsapiZone zone = new vsapiZone();
		zone.id = 7;
		zone.uContentID = contentId;
		zone.sName = "乌镇古镇";
		zone.sAbName = "乌镇";
		zone.sProvince = "浙江";
		zone.sCity = "嘉兴";
		zone.sAppUrl = url;
		zone.sPackageName = PACKAGE;
		// The intent is built the way the list screens build it, so the screen reads the same
		// extras.
		Intent intent = GuideListAdapter.zoneIntent(RuntimeEnvironment.getApplication(), zone);
		return Robolectric.buildActivity(DownLoadActivity.class, intent).setup();
	}

	private static String text(DownLoadActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void click(DownLoadActivity page) {
		page.findViewById(R.id.down_load_button).performClick();
	}

	private static File apk() {
		// Where the screen is expected to save a file named app.apk.
		return new File(vsapi.sHomeDir + "/cache/apps/app.apk");
	}

	@Test
	public void showsTheZoneAndItsPageWithTheDialogUntil80Percent() {
		DownLoadActivity page = open(null, 1002).get();
		assertEquals("乌镇", text(page, R.id.zone_name));
		assertEquals("浙江 · 嘉兴", text(page, R.id.zone_add));
		assertEquals("乌镇古镇", text(page, R.id.title));
		ImageView icon = page.findViewById(R.id.app_icon);
		assertEquals(R.drawable.icon_72, shadowOf(icon.getDrawable()).getCreatedFromResId());
		WebView web = page.findViewById(R.id.zone_info_webview);
		// The zone's page URL ends with the zone id set in open.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("zone_id=7&skip=1"));

		// 79 percent keeps the dialog up; 80 is the first value that hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 79);
		assertTrue(page.pd.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 80);
		assertFalse(page.pd.isShowing());
	}

	@Test
	public void openingStoresAPlainFavouriteOnceUnlessPinned() throws Exception {
		open(null, 1002);
		// A second open of the same zone does not add a second line.
		open(null, 1002);
		assertEquals("1 1002 114\n", Device.favorites());
		// A pinned entry, tag 2, stays as it was when its zone is opened.
		Device.library("2 1001 114\n", Device.CATALOGUE);
		open(null, 1001);
		assertEquals("2 1001 114\n", Device.favorites());
	}

	@Test
	public void downloadShowsProgressThenInstall() throws Exception {
		DownLoadActivity page = open(serve() + "/app.apk", 1002).get();
		click(page);
		assertEquals("取消下载", text(page, R.id.work_text));
		// Any percentage from 10 to 99 shows the download running but not complete; the server
		// holds it at half.
		Device.waitUntil(() -> text(page, R.id.down_load_progress).matches("已下载[1-9]\\d%"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.down_load_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.zone_name_layout).getVisibility());

		// Releases the second half so the download can end.
		rest.countDown();
		Device.waitUntil(() -> text(page, R.id.work_text).equals("安装"));
		// The whole response reached the file.
		assertEquals(SIZE, apk().length());
		assertEquals(View.GONE, page.findViewById(R.id.down_load_layout).getVisibility());
	}

	@Test
	public void cancelStopsAndDeletesThePartialFile() throws Exception {
		DownLoadActivity page = open(serve() + "/app.apk", 1002).get();
		click(page);
		Device.waitUntil(() -> apk().exists() && text(page, R.id.down_load_progress).startsWith("已下载"));
		// The second click, while the server is paused, cancels.
		click(page);
		assertEquals("马上下载", text(page, R.id.work_text));
		// Releasing the server lets the worker thread end, after which the partial file is gone
		// and the name row is back.
		rest.countDown();
		View nameLayout = page.findViewById(R.id.zone_name_layout);
		Device.waitUntil(() -> nameLayout.getVisibility() == View.VISIBLE && !apk().exists());
		assertEquals("马上下载", text(page, R.id.work_text));
	}

	@Test
	public void installHandsTheApkToTheInstaller() throws Exception {
		// An existing file at the download path makes the button install instead of download.
		apk().getParentFile().mkdirs();
		apk().createNewFile();
		DownLoadActivity page = open("http://localhost/app.apk", 1002).get();
		click(page);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk().getPath(), install.getData().getPath());
	}

	@Test
	public void anInstalledAppIsOpened() {
		PackageInfo app = new PackageInfo();
		app.packageName = PACKAGE;
		ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A package with a launcher activity lets the screen find and start it, and labels the
		// button open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

		DownLoadActivity page = open("http://localhost/app.apk", 1002).get();
		assertEquals("打开", text(page, R.id.work_text));
		click(page);
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void errorPaths() throws Exception {
		DownLoadActivity noUrl = open(null, 1002).get();
		// With no URL the click does nothing and shows no toast.
		click(noUrl);
		assertEquals("马上下载", text(noUrl, R.id.work_text));
		assertNull(ShadowToast.getLatestToast());

		DownLoadActivity page = open(serve() + "/missing.apk", 1002).get();
		// Each storage check is hit in turn: unmounted storage first, then 19 MB free, which is
		// refused, then 20, which is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(page);
		assertEquals("未安装sdcard", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		space(19);
		click(page);
		assertEquals("sdcard已满", ShadowToast.getTextOfLatestToast());
		space(20);
		click(page);
		// The 404 response still ends with the install label, and the install click then reports
		// the file missing.
		Device.waitUntil(() -> text(page, R.id.work_text).equals("安装"));
		click(page);
		assertEquals("APK文件不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backGoesBackInThePageElseCloses() {
		DownLoadActivity page = open(null, 1002).get();
		WebView web = page.findViewById(R.id.zone_info_webview);
		// The WebView's part: its page, then a link followed from it.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://localhost/next");
		// With the followed link behind it, the first back click goes back in the page. The second
		// has nothing left to go back to and finishes the screen.
		page.findViewById(R.id.fanhui_button).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.findViewById(R.id.fanhui_button).performClick();
		assertTrue(page.isFinishing());
	}
}
