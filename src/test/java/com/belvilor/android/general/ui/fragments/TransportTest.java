package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.TransportSendActivity;
import com.belvilor.android.stub.WaquServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class TransportTest extends DaoTestCase {
	private static final String WID = "wa1b2c3d4";
	/**
	 * The segments are 19 and 6 bytes long, 25 in all, which is the size the received status row
	 * must report.
	 */
	private final byte[][] segs = {"first segment bytes".getBytes(), "second".getBytes()};
	private MainActivity main;

	@Before
	public void setUp() {
		WaquServer.start();
		// Every test gets its own main activity, and tearDown finishes it.
		main = AppRun.start(0);
	}

	@After
	public void tearDown() {
		main.finish();
	}

	@Test
	public void twoSegmentVideoArrivesWholeThenOffersPlayAndMyTransfers() throws Exception {
		// 1,000 free blocks of 4,096 bytes (about 4 MB) leaves room for the 25-byte video.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 1000, 1000);
		AppRun.menu(main, R.string.tab_label_transport);
		send();
		View guide = main.findViewById(R.id.v_guide_area);
		// Polls in 10 ms steps, at most 500 times (5 s of idle), until the guide area is visible
		// and the status row reads downloadStatus 1; the assertions below still run if the wait
		// runs out.
		for (int i = 0; i < 500 && (guide.getVisibility() != View.VISIBLE || status().downloadStatus != 1); i++) {
			AppRun.idle(10);
		}
		assertEquals(25, status().size);
		for (int i = 0; i < 2; i++) {
			// Each received segment file, named WID.<i> in the transfer folder, must match the
			// sent bytes exactly.
			assertArrayEquals(segs[i], Files.readAllBytes(new File(FileHelper.getKuaiChuanDir() + WID + "." + i).toPath()));
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_play).getVisibility());

		main.findViewById(R.id.btn_trans_list).performClick();
		AppRun.idle(300);
		// Row 0 of My Transfers is the received video, carrying the title the sender's
		// DownloadVideo had.
		assertEquals("Two parts", ((TransportVideo) transportList().getItemAtPosition(0)).title);
	}

	@Test
	public void transferLargerThanFreeSpaceIsRefusedWithNoSpace() throws Exception {
		// No free blocks, so even 25 bytes exceed the free space.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 0, 0);
		AppRun.menu(main, R.string.tab_label_transport);
		TransportSendActivity sender = send();
		Button cancel = (Button) sender.findViewById(R.id.btn_transport_cancel);
		String failed = sender.getString(R.string.trans_failed), noSpace = main.getString(R.string.trans_no_space);
		// Waits until the cancel button shows the failed text and the latest dialog shows the
		// no-space message, or until 5 s of idle have passed.
		for (int i = 0; i < 500 && !(cancel.getText().equals(failed) && noSpace.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
			AppRun.idle(10);
		}
		assertEquals(noSpace, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(failed, cancel.getText());
		// A refused transfer leaves no segment file and no TransportDao row.
		assertFalse(new File(FileHelper.getKuaiChuanDir() + WID + ".0").exists());
		assertTrue(TransportDao.getInstance().getAllTransportVideos().isEmpty());
	}

	@Test
	public void longPressInMyTransfersDeletesTheVideoAndItsFiles() throws Exception {
		TransportVideo tv = new TransportVideo();
		tv.wid = WID;
		TransportDao.getInstance().saveOrUpdate(tv);
		// Seeds an already received video: size 25, two segment URLs joined by "@@@@", and a final
		// argument of 1; the deletion must bring its downloadStatus back to 0.
		StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(WID, 25, "http://a/0@@@@http://a/1", 1));
		write(FileHelper.getKuaiChuanDir());
		AppRun.menu(main, R.string.tab_label_my_transport);
		ListView list = transportList();
		assertEquals(1, list.getCount());

		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		AppRun.longPress(list, 0); // 长按只问删除, 不在本页播放
		assertEquals(View.GONE, main.findViewById(R.id.play_controller).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertEquals(0, list.getCount());
		assertTrue(TransportDao.getInstance().getAllTransportVideos().isEmpty());
		// Segment 1 is checked here, so deletion must remove the later segment too and not only
		// the first.
		assertFalse(new File(FileHelper.getKuaiChuanDir() + WID + ".1").exists());
		assertEquals(0, status().downloadStatus);
	}

	private StatusVideo status() {
		return StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", WID);
	}

	private ListView transportList() {
		// My Transfers is position 2 of the zerom pager, found by the same pager fragment tag form
		// as the home tabs.
		BaseFragment list = (BaseFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_zerom_videos + ":2");
		return (ListView) list.getView().findViewById(R.id.sov_zerom_list);
	}

	private void write(String dir) throws Exception {
		for (int i = 0; i < 2; i++) {
			// Files are named dir + WID + "." + index, the same form the receiver's files are
			// checked against.
			FileOutputStream out = new FileOutputStream(dir + WID + "." + i);
			out.write(segs[i]);
			out.close();
		}
	}

	/** 发送端: 已下载的两段视频, 扫描到热点, 点击连接, 连上后发送到DHCP网关 */
	private TransportSendActivity send() throws Exception {
		// The sending side's source: both segment files in the downloads folder and a status row
		// for WID.
		write(FileHelper.getDownloadsDir());
		StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(WID, 0, "http://a/0@@@@http://a/1", 0));
		DownloadVideo video = new DownloadVideo();
		video.wid = WID;
		video.title = "Two parts";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportSendActivity.class)
				.putExtra("video", video).putExtra("refer", "test");
		TransportSendActivity sender = Robolectric.buildActivity(TransportSendActivity.class, intent).setup().get();

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult ap = new ScanResult();
		// The same SSID is reported later as the connected network, so the connection matches the
		// result that was tapped.
		ap.SSID = "waqu-hot-ap-other";
		shadowOf(wifi).setScanResults(Arrays.asList(ap));
		sender.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		AppRun.idle(10);
		// Taps the first child of the first search result row, which joins the hotspot found in
		// the scan.
		ViewGroup result = (ViewGroup) sender.findViewById(R.id.v_search_result);
		((ViewGroup) result.getChildAt(0)).getChildAt(0).performClick();

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("waqu-hot-ap-other");
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo keeps IPv4 addresses as little-endian ints, so the low byte 0x7F is the first
		// octet.
		dhcp.gateway = 0x0100007F; // 127.0.0.1
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Only after this broadcast does the sender see the connection set up above and begin
		// sending.
		sender.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		return sender;
	}
}
