/*
 * Covers start-up and the main screen's navigation: the first-start channel picker, later starts,
 * opening at a given tab, each side-menu entry, popping the fragment stack, the update download
 * and local playback off wifi. The stub server is reset before each test, so no test sees requests
 * recorded by another. Screens are found through fragment tags equal to the fragment class's
 * simple name, which the menu test relies on when it looks each one up with getSimpleName(). Most
 * tests start through AppRun.start and then check the tab, the visible fragment and the title
 * text.
 */
package com.belvilor.android.general.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.Config;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.fragments.BaseFragment;
import com.belvilor.android.general.ui.fragments.BlutoothShareAppFragment;
import com.belvilor.android.general.ui.fragments.FavoriteFragment;
import com.belvilor.android.general.ui.fragments.FeedbackFragment;
import com.belvilor.android.general.ui.fragments.HistoryFragment;
import com.belvilor.android.general.ui.fragments.HomeFragment;
import com.belvilor.android.general.ui.fragments.SettingsFragment;
import com.belvilor.android.general.ui.fragments.TransportAcceptFragment;
import com.belvilor.android.general.ui.fragments.ZeromFragment;
import com.belvilor.android.general.ui.widget.slidingmenu.SlideFragmentStack;
import com.belvilor.android.stub.WaquServer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends DaoTestCase {

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
	}

	@Test
	public void firstStartShowsChannelPickerAndSendsTheChoice() throws Exception {
		// LaunchActivity is built directly with a bare MAIN intent; with no channel stored yet,
		// the picker is expected to be visible.
		LaunchActivity la = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AppRun.idle(100);
		View picker = la.findViewById(R.id.rl_lcc);
		assertEquals(View.VISIBLE, picker.getVisibility());
		la.findViewById(R.id.btn_entry).performClick();
		// Pressing entry before any channel is tapped must start no activity.
		assertNull("no channel chosen yet", shadowOf(la).getNextStartedActivity());

		GridView grid = (GridView) AppRun.find(picker, GridView.class);
		grid.getAdapter().getView(0, null, grid).performClick();
		la.findViewById(R.id.btn_entry).performClick();
		// The categories request is awaited on the server log rather than read at once, because it
		// has not necessarily arrived when the click returns.
		assertTrue(AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !WaquServer.received("/m/and/testingCategories.json").isEmpty();
			}
		}));
		Map<String, String> sent = WaquServer.received("/m/and/testingCategories.json").get(0);
		assertEquals("hir8scqt4hq2bgxn", sent.get("cids"));
		// MainActivity is started only after a channel was chosen and entry pressed.
		assertEquals(MainActivity.class.getName(), shadowOf(la).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartGoesStraightToHome() throws Exception {
		MainActivity main = AppRun.start(0);
		assertEquals("挖趣", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
	}

	@Test
	public void zeromReminderExtraOpensTabOne() throws Exception {
		MainActivity main = AppRun.start(1);
		assertEquals(1, main.getCurrentTab());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("ZeromFragment").isVisible());
		// Opening straight at tab 1 never creates the home fragment, so its tag finds nothing at
		// all.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
	}

	@Test
	public void settingsExtraOpensSettings() throws Exception {
		MainActivity main = AppRun.start(7);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").isVisible());
		assertEquals(main.getString(R.string.app_settings), ((TextView) main.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		MainActivity main = AppRun.start(0);
		// labels, screens and titles are parallel arrays read by the same index, so they must keep
		// the same length and order. The download and my-transport entries both expect
		// ZeromFragment, and home comes last so the loop also checks returning home after visiting
		// the others.
		int[] labels = { R.string.tab_label_0m, R.string.tab_label_download, R.string.tab_label_fav,
				R.string.tab_label_history, R.string.tab_label_settings, R.string.tab_label_transport,
				R.string.tab_label_my_transport, R.string.tab_label_feedback, R.string.tab_label_send_apk,
				R.string.tab_label_home };
		Class<?>[] screens = { ZeromFragment.class, ZeromFragment.class, FavoriteFragment.class, HistoryFragment.class,
				SettingsFragment.class, TransportAcceptFragment.class, ZeromFragment.class, FeedbackFragment.class,
				BlutoothShareAppFragment.class, HomeFragment.class };
		int[] titles = { R.string.app_0, R.string.app_downlaod, R.string.app_fav, R.string.app_history,
				R.string.app_settings, R.string.app_transport, R.string.app_my_transport, R.string.app_feedback,
				R.string.app_send_apk, R.string.app_home };
		for (int i = 0; i < labels.length; i++) {
			AppRun.menu(main, labels[i]);
			// The assertion message is the menu label, so a failure names the entry that opened
			// the wrong screen.
			assertTrue(main.getString(labels[i]),
					main.getSupportFragmentManager().findFragmentByTag(screens[i].getSimpleName()).isVisible());
			assertEquals(main.getString(titles[i]), ((TextView) main.findViewById(R.id.titleText)).getText().toString());
		}
	}

	@Test
	public void popTakesTheTopScreenOffAndShowsTheOneBelow() throws Exception {
		MainActivity main = AppRun.start(0);
		AppRun.menu(main, R.string.tab_label_fav);
		// The private field mFragmentStack is read by name, so renaming it breaks this test only
		// at run time.
		SlideFragmentStack stack = ReflectionHelpers.getField(main, "mFragmentStack");
		// After favourites was opened from home, pop must report that it removed the top screen
		// and leave home as the new top.
		assertTrue(stack.pop(0, 0, null));
		AppRun.idle(100);
		BaseFragment home = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
		assertSame(home, stack.top());
		assertTrue(home.isVisible());
		// The popped fragment is removed from the fragment manager, not merely hidden.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FavoriteFragment"));
	}

	@Test
	public void updateOfferedByServerIsDownloaded() throws Exception {
		AppRun.start(0);
		// The update is expected in the files directory as Config.CLIENT_TAG plus ".apk", and the
		// test waits until the file has any bytes.
		final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), Config.CLIENT_TAG + ".apk");
		assertTrue(AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apk.length() > 0;
			}
		}));
	}

	@Test
	public void offWifiALocalListPlaysInMainActivity() throws Exception {
		// The network type is set to mobile before the app starts, so MainActivity starts off
		// wifi.
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		ZeromVideo z = new ZeromVideo();
		z.wid = "gx7k2m9q1a";
		// The video row, its status row and an empty file named wid + ".0" in the zeroms directory
		// are all set up before start, so the local list has one entry that can be played.
		ZeromVideoDao.getInstance().save(z);
		StatusVideoDao.getInstance().save(new StatusVideo(z.wid, 1000, "u0", 1));
		new File(FileHelper.getZeromsDir()).mkdirs();
		new File(FileHelper.getZeromsDir() + z.wid + ".0").createNewFile();

		MainActivity main = AppRun.start(1);
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_zerom_videos + ":0").getView().findViewById(R.id.sov_zerom_list);
		View player = main.findViewById(R.id.play_controller);
		AppRun.longPress(list, 0); // 长按只问删除, 不播放
		assertEquals("确定删除此视频吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, player.getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Position getHeaderViewsCount() is the first data row, and a null view is enough for
		// performItemClick.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AppRun.idle(300);
		assertEquals(View.VISIBLE, player.getVisibility());
		// The first VideoView log entry names the file that was opened, which must be the local
		// file rather than a network address.
		assertEquals("open " + FileHelper.getZeromsDir() + z.wid + ".0", ShadowLog.getLogsForTag("VideoView").get(0).msg);
		main.onBackPressed();
		// Back first closes the player and leaves the activity running, as the next line checks.
		assertEquals(View.GONE, player.getVisibility());
		assertFalse(main.isFinishing());
	}
}
