/*
 * Tests the video download pipeline end to end: DownloadService fetching segments for a user
 * download, ZeromDownloadQueueService fetching the zerom list from TD and handing off to
 * DownloadService, the off-Wi-Fi guard, and the disk quota enforced by VideoExpireder. Before each
 * test, setUp resets WaquServer, reports about 400 MB free and sets Wi-Fi. started builds each
 * service from the startService intent the code under test issues. await polls conditions and
 * wakes VideoDownloader threads from their timed sleeps so downloads finish quickly. Results are
 * read back through the DAOs, the FileHelper directories and the UI lists.
 */
package com.belvilor.android.general.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.net.VideoDownloader;
import com.belvilor.android.framework.service.VideoExpireder;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.Settings;
import com.belvilor.android.general.download.zerom.ZeromDownloadQueueService;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DownloadServiceTest extends DaoTestCase {

	private static final String TD = "/m/and/td.json";
	private Application app;

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
		app = Application.getInstance();
		// With 4096-byte blocks, 100000 blocks is 409,600,000 bytes, the "about 400MB" in the
		// note.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 100000, 100000, 100000); // 约400MB可用
		AppRun.network(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void userDownloadFromARowLandsWholeInDownloadsAndLongPressDeletesIt() throws Exception {
		final MainActivity main = AppRun.start(0);
		final ListView home = (ListView) main.findViewById(R.id.sov_home_list);
		// The list counts as loaded once it holds more than one child view.
		await(new Callable<Boolean>() { public Boolean call() { return home.getChildCount() > 1; } });
		// Index getHeaderViewsCount() is the first data row after the headers.
		View row = home.getChildAt(home.getHeaderViewsCount());
		final Video video = (Video) home.getItemAtPosition(home.getPositionForView(row));
		assertEquals("gx7k2m9q1a", video.wid); // 两段
		row.findViewById(R.id.iv_small_download_transport).performClick();
		AppRun.idle(2000);
		// The download click issues a startService; started waits for that intent and runs the
		// service from it.
		final ServiceController<DownloadService> service = started(DownloadService.class);
		await(new Callable<Boolean>() { public Boolean call() { return shadowOf(service.get()).isStoppedBySelf(); } });

		StatusVideo sv = status(video.wid);
		assertEquals(1, sv.downloadStatus);
		// Segment URLs are kept in one string joined by "@@@@", so two parts mean two segments.
		assertEquals(2, sv.downloadUrl.split("@@@@").length);
		// Segments are saved as <wid>.0, <wid>.1 and so on in the downloads directory, and the
		// stored size is their sum.
		File seg0 = new File(FileHelper.getDownloadsDir(), video.wid + ".0"), seg1 = new File(FileHelper.getDownloadsDir(), video.wid + ".1");
		assertEquals(seg0.length() + seg1.length(), sv.size);
		assertTrue(seg1.length() > 0 && FileHelper.fullDownloadedDownVideo(video));
		// A user download must not write into the zerom directory.
		assertEquals(0, new File(FileHelper.getZeromsDir()).list().length);
		// The cover image is cached under its disk hash key with the suffix ".0".
		assertTrue(new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(video.imgUrl) + ".0").exists());

		AppRun.menu(main, R.string.tab_label_download);
		ListView list = tabList(main, 1);
		assertEquals(1, list.getCount());
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		AppRun.longPress(list, 0); // 长按只问删除, 不在本页播放
		assertEquals(View.GONE, main.findViewById(R.id.play_controller).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(10);
		// Confirming the dialog deletes both segment files, empties the list and resets
		// downloadStatus to 0.
		assertFalse(seg0.exists() || seg1.exists());
		assertEquals(0, list.getCount());
		assertEquals(0, status(video.wid).downloadStatus);
		service.destroy();
	}

	@Test
	public void zeromQueueFillsTheZeromListFromTheServer() throws Exception {
		// sysInit schedules the repeating alarms that alarm() searches.
		Settings.sysInit(app);
		PendingIntent alarm = alarm(ZeromDownloadQueueService.class);
		alarm.send();
		// The queue service starts DownloadService, so the two intents are taken in this order.
		ServiceController<ZeromDownloadQueueService> queue = started(ZeromDownloadQueueService.class);
		final ServiceController<DownloadService> service = started(DownloadService.class);
		assertTrue(shadowOf(queue.get()).isStoppedBySelf());
		await(new Callable<Boolean>() { public Boolean call() { return shadowOf(service.get()).isStoppedBySelf(); } });
		service.destroy();

		List<ZeromVideo> zeroms = ZeromVideoDao.getInstance().getAll(ZeromVideo.class);
		assertTrue(zeroms.size() > 1); // 目录里的0流量视频
		List<ZeromVideo> downloaded = ZeromVideoDao.getInstance().getSortDownloadedList();
		// Every zerom row must appear in the downloaded list, so all downloads completed.
		assertEquals(zeroms.size(), downloaded.size());
		for (ZeromVideo v : zeroms) {
			assertTrue(v.wid, FileHelper.fullDownloadedZeromVideo(v));
		}

		MainActivity main = AppRun.start(1);
		ListView list = tabList(main, 0);
		// The first item follows the getSortDownloadedList order, and showing the list records its
		// wid at the front of "local_new_scanned".
		assertEquals(zeroms.size(), list.getCount());
		String first = ((Video) list.getItemAtPosition(0)).wid;
		assertEquals(downloaded.get(0).wid, first);
		assertTrue(PrefsUtil.getStringPrefs("local_new_scanned", "").startsWith(first + ","));

		alarm.send(); // 下一次取队列时带上已看过的
		started(ZeromDownloadQueueService.class);
		await(new Callable<Boolean>() { public Boolean call() { return WaquServer.received(TD).size() == 2; } });
		// The first queue request sent an empty nlv_wid; the second carries the wids recorded
		// while the list was shown.
		assertEquals("", WaquServer.received(TD).get(0).get("nlv_wid"));
		assertTrue(WaquServer.received(TD).get(1).get("nlv_wid").startsWith(first + ","));
	}

	@Test
	public void offWifiNothingIsFetched() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		Settings.sysInit(app);
		// A user download is pending, yet nothing may be fetched off Wi-Fi.
		DownloadVideoDao.getInstance().save(new DownloadVideo(video("gx2b9t4e5e", 0)));
		alarm(ZeromDownloadQueueService.class).send();
		assertTrue(shadowOf(started(ZeromDownloadQueueService.class).get()).isStoppedBySelf());
		// The queue service stops without starting DownloadService.
		assertNull(shadowOf(app).getNextStartedService());
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		AppRun.idle(500);
		// Neither the queue endpoint nor "/parse.php" may have been contacted.
		assertEquals(0, WaquServer.received(TD).size() + WaquServer.received("/parse.php").size());
		assertEquals(0, new File(FileHelper.getDownloadsDir()).list().length);
	}

	@Test
	public void quotaDeletesTheOldestZeromVideosFirst() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// Ids 1..3 make each one a ZeromVideo through video(), with old1 the oldest by id.
			ZeromVideo z = (ZeromVideo) video("old" + i, i);
			ZeromVideoDao.getInstance().save(z);
			// Each row is saved with 20 << 20 = 20,971,520 (20 MiB) and two segment URLs; freeing
			// 30 MB oldest first needs old1 and old2 (40 MiB), so old3 stays.
			StatusVideoDao.getInstance().save(new StatusVideo(z.wid, 20 << 20, "u0@@@@u1", 1));
			for (int s = 0; s < 2; s++) {
				// Creates empty <wid>.0 and <wid>.1 files in the zerom directory so their deletion
				// can be checked.
				new FileOutputStream(FileHelper.getZeromsDir() + z.wid + "." + s).close();
			}
		}
		// Setting the count to LAST_SPACE marks the zerom directory as at its quota.
		PrefsUtil.saveLongPrefs(VideoExpireder.ZEROM_DISK_COUNT, VideoExpireder.LAST_SPACE); // 0流量目录已到额度
		final Video video = video("gx2b9t4e5e", 0);
		DownloadVideoDao.getInstance().save(new DownloadVideo(video));
		final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		await(new Callable<Boolean>() { public Boolean call() { return shadowOf(service.get()).isStoppedBySelf(); } });
		service.destroy();

		assertTrue(FileHelper.fullDownloadedDownVideo(video));
		assertEquals("old3", zeromWids()); // 删到腾出30MB为止, 先删旧的
		assertFalse(new File(FileHelper.getZeromsDir() + "old2.1").exists());
		assertEquals(0, status("old1").downloadStatus);
		assertEquals(1, status("old3").downloadStatus);
		int changes = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			changes += VideoDownloader.ACTION_ZEROM_CHANGE.equals(i.getAction()) ? 1 : 0;
		}
		// All deletions in the pass produce a single ACTION_ZEROM_CHANGE broadcast.
		assertEquals(1, changes);

		// 1L << 30 = 1,073,741,824.
		PrefsUtil.saveLongPrefs(VideoExpireder.ZEROM_DISK_COUNT, 1L << 30);
		VideoExpireder.getInstance().checkZeromVideo();
		assertEquals("old3", zeromWids()); // 磁盘充足且未到额度
		// 100 free blocks of 4096 bytes is 409,600 bytes, below the 10 MB in the note, so every
		// zerom video is removed.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 100000, 100, 100); // 磁盘不足10MB
		VideoExpireder.getInstance().checkZeromVideo();
		assertEquals("", zeromWids());
	}

	/**
	 * Returns the first scheduled alarm whose intent targets cls, or fails with an AssertionError,
	 * so sysInit must have run first.
	 */
	private PendingIntent alarm(Class<?> cls) {
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return a.operation;
			}
		}
		throw new AssertionError("no alarm for " + cls);
	}

	/** 系统收到 startService 后建起服务 */
	private <T extends Service> ServiceController<T> started(final Class<T> cls) throws Exception {
		// A one-element array lets the anonymous Callable keep the intent it finds.
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(app).getNextStartedService();
				// Each getNextStartedService call removes the next queued intent, so intents for
				// other classes seen while waiting are dropped; once a match is found it is kept.
				started[0] = i != null && i.getComponent().getClassName().equals(cls.getName()) ? i : started[0];
				return started[0] != null;
			}
		});
		// Every service built here gets start id 1.
		return Robolectric.buildService(cls, started[0]).create().startCommand(0, 1);
	}

	/** 等到条件成立; VideoDownloader 每个视频前等15秒, 这里叫醒它 */
	private static void await(Callable<Boolean> c) throws Exception {
		// Up to 300 rounds, each advancing about 100 ms through AppRun.idle, so roughly 30 seconds
		// before the final assert.
		for (int i = 0; i < 300 && !c.call(); i++) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement s : e.getValue()) {
					// Only the innermost frame outside Thread is checked: frames of Thread itself,
					// such as sleep, are skipped, and the break stops at the first other frame.
					if (!s.getClassName().equals(Thread.class.getName())) {
						// 只在它睡着时叫醒: 别处留下的中断会打断它的数据库操作
						if (s.getClassName().startsWith(VideoDownloader.class.getName() + "$") && e.getKey().getState() == Thread.State.TIMED_WAITING) {
							e.getKey().interrupt();
						}
						break;
					}
				}
			}
			// Lets real threads and main-looper messages move on between checks.
			AppRun.idle(100);
		}
		assertTrue(c.call());
	}

	/** ZeromFragment 的第 tab 页(FragmentPagerAdapter 的标签) */
	private static ListView tabList(MainActivity main, int tab) {
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_zerom_videos + ":" + tab)
				.getView().findViewById(R.id.sov_zerom_list);
	}

	/** 目录里的视频(flvcd 可解析); id>0 为0流量视频 */
	private static Video video(String wid, long id) {
		Video v = id > 0 ? new ZeromVideo() : new DownloadVideo();
		v.wid = wid;
		v.id = id;
		v.url = "http://src.example/p/" + wid + ".html";
		return v;
	}

	private static StatusVideo status(String wid) {
		// Looks up the StatusVideo row with this wid.
		return StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", wid);
	}

	private static String zeromWids() {
		StringBuilder sb = new StringBuilder();
		// Joins the wids in id order, so "old3" means only that row remains and "" means none
		// does.
		for (ZeromVideo z : ZeromVideoDao.getInstance().getOrderByIdList()) {
			sb.append(z.wid);
		}
		return sb.toString();
	}
}
