/*
 * Tests the favourite heart on list rows, the history screen with its traffic tip, clearing
 * history from settings, and leaving the app while the tip is shown. Three tests run a full
 * MainActivity from AppRun.start(0) and move between screens with AppRun.menu; one builds each
 * list adapter directly on a bare Activity. Data is shared through the DAO singletons: rows saved
 * with HisVideoDao and StatusVideoDao before a screen opens are what that screen lists. The stub
 * server is started before each test but not reset.
 */
package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.adapters.AbsListAdapter;
import com.belvilor.android.general.ui.adapters.DownloadListAdapter;
import com.belvilor.android.general.ui.adapters.FavoriteAdapter;
import com.belvilor.android.general.ui.adapters.HistoryAdapter;
import com.belvilor.android.general.ui.adapters.HomeAdapter;
import com.belvilor.android.general.ui.adapters.SearchAdapter;
import com.belvilor.android.general.ui.adapters.TransportListAdapter;
import com.belvilor.android.general.ui.adapters.ZeromListAdapter;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class FavoriteHistoryTest extends DaoTestCase {

	@Before
	public void setUp() {
		WaquServer.start();
	}

	@Test
	public void heartOnHomeRowListsVideoInFavourites() throws Exception {
		MainActivity main = AppRun.start(0);
		final ListView home = (ListView) main.findViewById(R.id.sov_home_list);
		// Home rows appear only after loading, so the test waits until the list has more children
		// than header views.
		assertTrue(AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getChildCount() > home.getHeaderViewsCount();
			}
		}));
		// getChildAt counts attached views including headers, so index getHeaderViewsCount() is
		// the first video row.
		View row = home.getChildAt(home.getHeaderViewsCount());
		CharSequence title = ((TextView) row.findViewById(R.id.video_title)).getText();
		row.findViewById(R.id.iv_small_fav).performClick();
		AppRun.menu(main, R.string.tab_label_fav);
		ListView fav = (ListView) main.findViewById(R.id.sov_favorite_list);
		assertEquals(1, fav.getAdapter().getCount());
		assertEquals(title, ((TextView) fav.getChildAt(0).findViewById(R.id.video_title)).getText());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void heartTappedTwiceOnARowOfEachListUndoesTheFavourite() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// adapters[i] and rows[i] pair by index, and each adapter gets the Video subclass it
		// lists.
		AbsListAdapter[] adapters = { new HomeAdapter(activity), new SearchAdapter(activity), new FavoriteAdapter(activity),
				new HistoryAdapter(activity), new DownloadListAdapter(activity), new ZeromListAdapter(activity),
				new TransportListAdapter(activity) };
		Video[] rows = { new ScanVideo(), new ScanVideo(), new FavVideo(), new HisVideo(), new DownloadVideo(),
				new ZeromVideo(), new TransportVideo() };
		for (int i = 0; i < adapters.length; i++) {
			// Appending the index gives each pass its own wid, so a favourite left over from one
			// adapter cannot satisfy the next pass's checks.
			rows[i].wid = "9f3a2b1c7d0" + i;
			adapters[i].setList(Arrays.asList(rows[i]));
			View heart = adapters[i].getView(0, null, null).findViewById(R.id.iv_small_fav);
			heart.performClick();
			// The first tap must store a FavVideo under the row's wid and the second must remove
			// it; the failure message names the adapter class.
			assertNotNull(FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", rows[i].wid));
			heart.performClick();
			assertNull(adapters[i].getClass().getSimpleName(), FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", rows[i].wid));
		}
	}

	@Test
	public void playedVideoShowsInHistoryWithTrafficSavedUntilSettingsClearsIt() throws Exception {
		MainActivity main = AppRun.start(0);
		// 播放器的写法: 开播时存历史; 离线看已下载的视频时记最长观看时长(秒)
		ScanVideo v = new ScanVideo();
		v.wid = "gx7k2m9q1a";
		v.title = "搞笑猫咪合集第一弹";
		v.duration = 200;
		HisVideoDao.getInstance().save(new HisVideo(v));
		// The expected "2.0M" is consistent with 4 MB scaled by 100 of 200 seconds watched.
		StatusVideo sv = new StatusVideo(v.wid, 4 * 1024 * 1024, "http://media.example/media/gx7k2m9q1a.0.mp4", 1);
		sv.maxWatchDuration = 100;
		StatusVideoDao.getInstance().saveOrUpdate(sv);

		AppRun.menu(main, R.string.tab_label_history);
		ListView list = (ListView) main.findViewById(R.id.sov_history_list);
		assertEquals(v.title, ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
		assertEquals("已观看1个视频,累计节省2.0M流量", ((TextView) main.findViewById(R.id.v_his_tip)).getText().toString());

		AppRun.menu(main, R.string.tab_label_settings);
		View settings = AppRun.screen(main, SettingsFragment.class);
		settings.findViewById(R.id.rl_clean_his).performClick();
		// Confirming the dialog's positive button is what clears the history.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(10);
		assertEquals("已观看0个视频", ((TextView) settings.findViewById(R.id.tv_watch_count)).getText().toString());
		AppRun.menu(main, R.string.tab_label_history);
		// The same ListView reference is read again after returning, so a count of 0 shows its
		// adapter was refilled from the emptied DAO.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void backingOutRightAfterTheHistoryTipEndsCleanly() throws Exception {
		MainActivity main = AppRun.start(0);
		ScanVideo v = new ScanVideo();
		v.wid = "gx7k2m9q1a";
		HisVideoDao.getInstance().save(new HisVideo(v));
		AppRun.menu(main, R.string.tab_label_history);
		assertEquals("已观看1个视频", ((TextView) main.findViewById(R.id.v_his_tip)).getText().toString());
		main.onBackPressed();
		// The controller is taken from the shadow's private field so the activity can be paused,
		// stopped and destroyed after back.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
		controller.pause().stop().destroy();
		// Idling past the five-second hide lets the pending tip task run after destroy; the test
		// passes only if nothing throws.
		AppRun.idle(5100); // 提示5秒后收起
	}
}
