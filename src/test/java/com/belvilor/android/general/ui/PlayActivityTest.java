/*
 * Tests PlayActivity with the feed that setUp fetches from WaquServer. It covers page URLs
 * resolving into media segments, history and related-list loading, auto-advance, local playback of
 * downloaded videos, error reports, the race between a pending address resolution and the next
 * button, the race between channel picks, and volume keys. play launches the activity through
 * PlayActivity.invoke from a blank caller, so the intent is the one the app builds. Each opened
 * source appears as one "open ..." line under the "VideoView" log tag, and the opened and listed
 * helpers poll in real time while idling the main looper.
 */
package com.belvilor.android.general.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.general.AnalyticsInfo;
import com.belvilor.android.general.R;
import com.belvilor.android.general.content.RecomVideosContent;
import com.belvilor.android.general.player.PlayController;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class PlayActivityTest extends DaoTestCase {

	private List<ScanVideo> feed;
	private PlayActivity activity;

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
		// Fetches the feed synchronously so tests can refer to its videos by position.
		feed = JsonUtil.fromJson(ServiceManager.getNetworkService().getSync("http://videos.example/m/and/nv.json?size=10"),
				RecomVideosContent.class).videoList;
	}

	private void play(int position) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayActivity.invoke(caller, new ArrayList<ScanVideo>(feed), position, "phome", "");
		// invoke starts the activity for a result, so the intent is taken from the caller's
		// started-for-result queue.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
	}

	/** Runs the main looper (by ms of clock) until the VideoView stand-in has opened n sources. */
	private String opened(int n, long ms) throws InterruptedException {
		// Virtual time runs first so scheduled starts happen; then up to 200 polls of 50 ms (10 s)
		// wait for background resolution.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("VideoView").size() < n; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoView");
		// Requires exactly n, so an extra opened source fails the test.
		assertEquals(n, logs.size());
		shadowOf(Looper.getMainLooper()).idle();
		// The last log message is the latest open, listing every segment path separated by spaces.
		return logs.get(n - 1).msg;
	}

	private int listed(ListView lv) throws InterruptedException {
		// Counts data rows only, subtracting headers and footers, and polls up to 10 s until at
		// least one exists.
		for (int i = 0; i < 200 && lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void pageUrlResolvesToSegmentsHistoryTabsLoadAndNextPlaysAtCompletion() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		ScanVideo first = feed.get(0), next = feed.get(1);
		play(0);
		String media = "http://media.example/media/";
		// Both segments, ".0.mp4" and ".1.mp4", are opened in one call.
		assertEquals("open " + media + first.wid + ".0.mp4 " + media + first.wid + ".1.mp4", opened(1, 300));
		// Playing a video records a HisVideo row for it.
		assertNotNull(HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", first.wid));

		// 相关视频 + 视频的一个频道, 各从服务器取列表
		ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_videos);
		assertEquals(2, vp.getAdapter().getCount());
		for (int i = 0; i < vp.getChildCount(); i++) {
			assertTrue(listed((ListView) vp.getChildAt(i).findViewById(R.id.sov_list)) > 0);
		}
		// The related request carries the playing wid as "vid", and the channel request asks for
		// page "1".
		assertEquals(first.wid, WaquServer.received("/m/and/vrv.json").get(0).get("vid"));
		assertEquals("1", WaquServer.received("/m/and/c/" + first.channels.get(0).wid + ".json").get(0).get("page"));

		// 播完自动播放下一个
		assertTrue(opened(2, 2 * 60 * 1000).contains(media + next.wid + ".2.mp4"));
		assertEquals(next.wid, activity.getCurPlayVideo().wid);
	}

	@Test
	public void downloadedVideoPlaysFromLocalSegmentsAndOffWifiCountsWatchedTime() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		ScanVideo v = feed.get(0);
		StatusVideo sv = new StatusVideo();
		sv.wid = v.wid;
		sv.downloadStatus = 1;
		// Two URLs joined by "@@@@" match the two local segment files created below.
		sv.downloadUrl = "u0@@@@u1";
		StatusVideoDao.getInstance().save(sv);
		String dir = FileHelper.getDownloadsDir();
		new File(dir).mkdirs();
		// Files named <wid>.0 and <wid>.1 in the downloads directory are the paths local playback
		// opens.
		new File(dir + v.wid + ".0").createNewFile();
		new File(dir + v.wid + ".1").createNewFile();

		play(0);
		assertEquals("open " + dir + v.wid + ".0 " + dir + v.wid + ".1", opened(1, 300));
		// Local playback never asks "/parse.php" for addresses.
		assertTrue(WaquServer.received("/parse.php").isEmpty());
		// 30 s of virtual time off Wi-Fi becomes a maxWatchDuration of 30 on leaving with back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		activity.onBackPressed();
		assertEquals(30, StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid).maxWatchDuration);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorReportPostsToServerAndEmptyReportOnlyShowsHint() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		play(0);
		opened(1, 300);
		// BaseActivity 在应用启动时设置
		Analytics.getInstance().setClientInfo(new AnalyticsInfo(activity));

		activity.findViewById(R.id.iv_correction_error).performClick();
		// Confirming with nothing typed only shows a hint toast and posts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请填写或备注相关信息", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.iv_correction_error).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_other)).setText("没有声音");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 10 s for the success toast because the post runs off the main thread.
		for (int i = 0; i < 200 && !"纠错成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("纠错成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> posts = WaquServer.received("/m/correcerror");
		assertEquals(1, posts.size());
		assertEquals(feed.get(0).wid, posts.get(0).get("wid"));
		// The post carries the video's wid and the typed text as errorInfo.
		assertEquals("没有声音", posts.get(0).get("errorInfo"));
	}

	@Test
	public void nextPressedBeforeTheAddressResolvesPlaysOnlyTheNextVideo() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		play(0);
		// 第一个视频的地址解析排在一个等待中的任务之后, 解析完之前按下一个
		final CountDownLatch parsing = new CountDownLatch(1);
		Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.fl_playview);
		// Reads the player fragment's private executorService by reflection, so the field name
		// must match.
		ExecutorService worker = ReflectionHelpers.getField(player, "executorService");
		// This task blocks the worker until the latch opens, so the first video's resolution,
		// queued behind it, cannot finish before next is pressed.
		worker.execute(new Runnable() {
			public void run() {
				try {
					parsing.await();
				} catch (InterruptedException e) {
				}
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		activity.findViewById(R.id.iv_next_play).performClick();
		// Releasing the latch lets the older resolution run after the switch; the test expects
		// only the next video to open.
		parsing.countDown();
		// opened(1, 0) asserts that exactly one source opened, and it belongs to the second feed
		// video.
		assertTrue(opened(1, 0).contains("/media/" + feed.get(1).wid + "."));
		assertEquals(feed.get(1).wid, activity.getCurPlayVideo().wid);
	}

	@Test
	public void channelPickedWhileAnotherLoadsShowsOnlyItsOwnVideos() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		play(0);
		opened(1, 300);
		ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_videos);
		for (int i = 0; i < vp.getChildCount(); i++) {
			listed((ListView) vp.getChildAt(i).findViewById(R.id.sov_list));
		}
		// 猜你喜欢 的回复晚于选中频道; 频道本身取不到
		String channel = "/m/and/c/" + feed.get(0).channels.get(0).wid + ".json";
		// The channel endpoint answers 500, so its list never fills.
		WaquServer.setStatus(channel, 500);
		// Target total: the current count of both requests plus one for each of the two clicks
		// below.
		int asked = WaquServer.received("/m/and/vrv.json").size() + WaquServer.received(channel).size() + 2;
		View toggle = activity.findViewById(R.id.play_pctv);
		ListView tags = (ListView) toggle.findViewById(R.id.ll_channels);
		ListView videos = (ListView) toggle.findViewById(R.id.ll_channels_videos);
		tags.performItemClick(null, 0, 0);
		tags.performItemClick(null, 1, 0);
		// Waits up to 10 s for both requests to arrive; the main looper is not idled in this loop.
		for (int i = 0; i < 200 && WaquServer.received("/m/and/vrv.json").size() + WaquServer.received(channel).size() < asked; i++) {
			Thread.sleep(50);
		}
		// Then idles for up to 1 s; the later related reply must not fill the list while the
		// failing channel is selected.
		for (int i = 0; i < 20 && videos.getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, videos.getCount());
		// Selecting the first tag again loads its list.
		tags.performItemClick(null, 0, 0);
		assertTrue(listed(videos) > 0);
	}

	@Test
	public void volumeKeyPressRaisesTheVolumeOneStep() throws Exception {
		play(0);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 makes one step up read 6.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		PlayController controller = (PlayController) activity.findViewById(R.id.play_controller);
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Both DOWN and UP are dispatched, yet the volume moves a single step.
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
