package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.transport.FileTransportServer;
import com.belvilor.android.framework.transport.TransportEntity;
import com.belvilor.android.framework.transport.TransportListener;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.TransportSendActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class TransportAcceptFragmentTest extends DaoTestCase {
	private static final String WID = "wa1b2c3d4";
	private final byte[][] segs = {"first segment bytes".getBytes(), "second".getBytes()};
	private final StringBuilder calls = new StringBuilder();
	private FileTransportServer server;

	@After
	public void tearDown() {
		server.stopServer();
	}

	@Test
	public void twoSegmentVideoSentFromSendActivityArrivesWholeInKc() throws Exception {
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 1000, 1000);
		startServer();
		send();
		waitFor("finish;");
		StatusVideo sv = null;
		// 接收端在通知完成后才写数据库
		for (int i = 0; i < 100 && (sv == null || sv.downloadStatus != 1); i++) {
			Thread.sleep(20);
			sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", WID);
		}
		assertEquals(25, sv.size);
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(segs[i], Files.readAllBytes(new File(FileHelper.getKuaiChuanDir() + WID + "." + i).toPath()));
		}
		List<TransportVideo> rows = TransportDao.getInstance().getAllTransportVideos();
		assertEquals("Two parts", rows.get(0).title);
	}

	@Test
	public void transferLargerThanFreeSpaceIsRefusedWithNoSpace() throws Exception {
		// 未登记StatFs: 可用空间为0
		startServer();
		TransportSendActivity sender = send();
		waitFor("nospace;");
		assertEquals("info;nospace;", calls.toString());
		assertFalse(new File(FileHelper.getKuaiChuanDir() + WID + ".0").exists());
		assertEquals(sender.getString(R.string.trans_failed), ((Button) sender.findViewById(R.id.btn_transport_cancel)).getText());
	}

	private void startServer() {
		server = new FileTransportServer(8899);
		server.setTransportListener(new TransportListener() {
			public void transportMessage(TransportEntity e) { calls.append("info;"); }
			public void updateMessage(TransportEntity e) { }
			public void transportFinish(TransportEntity e) { calls.append("finish;"); }
			public void noSpace(TransportEntity e) { calls.append("nospace;"); }
			public void transportError(Throwable t) { calls.append("error;"); }
		});
		server.startServer();
	}

	/** 发送端: 已下载的两段视频, 扫描到热点, 点击连接, 连上后发送到DHCP网关 */
	private TransportSendActivity send() throws Exception {
		for (int i = 0; i < 2; i++) {
			FileOutputStream out = new FileOutputStream(FileHelper.getDownloadsDir() + WID + "." + i);
			out.write(segs[i]);
			out.close();
		}
		StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(WID, 0, "http://a/0@@@@http://a/1", 0));
		DownloadVideo video = new DownloadVideo();
		video.wid = WID;
		video.title = "Two parts";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportSendActivity.class)
				.putExtra("video", video).putExtra("refer", "test");
		TransportSendActivity sender = Robolectric.buildActivity(TransportSendActivity.class, intent).setup().get();

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult ap = new ScanResult();
		ap.SSID = "waqu-hot-ap-other";
		shadowOf(wifi).setScanResults(Arrays.asList(ap));
		sender.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup result = (ViewGroup) sender.findViewById(R.id.v_search_result);
		((ViewGroup) result.getChildAt(0)).getChildAt(0).performClick();

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("waqu-hot-ap-other");
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F; // 127.0.0.1
		shadowOf(wifi).setDhcpInfo(dhcp);
		sender.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		return sender;
	}

	private void waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 250 && !calls.toString().contains(call); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
