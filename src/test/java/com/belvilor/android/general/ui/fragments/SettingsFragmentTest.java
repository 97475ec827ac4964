/*
 * Tests the settings screen of the main activity against stub storage and preferences. open()
 * starts a fresh activity and moves to settings, and it reassigns settings so that later lookups
 * hit the new screen. Switch tests check the stored booleans and their state after a restart. The
 * quota test fixes free space through Robolectric's StatFs shadow and checks the stored limit, the
 * toasts and the title. The clear test seeds a file, a status row and a table row for each of
 * three kinds, then confirms each clear.
 */
package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.widget.SlipButton;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsFragmentTest extends DaoTestCase {
	/**
	 * Quota preferences are compared in bytes, so 100 * MB is 104,857,600.
	 */
	private static final long MB = 1024 * 1024;
	private MainActivity main;
	private View settings;

	@Before
	public void setUp() {
		WaquServer.start();
	}

	@Test
	public void switchesPersistOverRestart() throws Exception {
		open();
		// Auto-play is toggled by tapping its row; the zerom switch is flipped by a raw down and
		// then up touch on the SlipButton itself, with the up at x 0, left of the down at x 1.
		settings.findViewById(R.id.rl_auto_play).performClick();
		SlipButton zerom = (SlipButton) settings.findViewById(R.id.sv_auto_zerom);
		zerom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		zerom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
		// Both reads default to true, so false proves that false was stored, not that the key is
		// missing.
		assertFalse(PrefsUtil.getBooleanPrefs("flag_auto_play_next", true));
		assertFalse(PrefsUtil.getBooleanPrefs("flag_auto_save_next", true));
		// A second open() starts a new activity, so the switch states shown now come from the
		// stored preferences.
		open();
		assertFalse(((SlipButton) settings.findViewById(R.id.sv_auto_play)).getCurrentState());
		assertFalse(((SlipButton) settings.findViewById(R.id.sv_auto_zerom)).getCurrentState());
	}

	@Test
	public void cancelledTouchLeavesSwitchAndSetting() throws Exception {
		open();
		SlipButton zerom = (SlipButton) settings.findViewById(R.id.sv_auto_zerom);
		zerom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		zerom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// With a default of true, this passes whether the cancel wrote true or wrote nothing; it
		// fails only if false was stored.
		assertTrue(zerom.getCurrentState());
		assertTrue(PrefsUtil.getBooleanPrefs("flag_auto_save_next", true));
	}

	@Test
	public void zeromQuotaStepsBy100MBBetween100MBAndFreeSpace() throws Exception {
		open();
		// 手机剩余空间 500M (块大小 4096)
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 128000, 128000, 128000);
		// Free space is 128,000 blocks × 4,096 bytes = 524,288,000 bytes, which is exactly 500 ×
		// MB, so the top limit lands on a 100 MB step.
		View reduce = settings.findViewById(R.id.btn_reduce_space), add = settings.findViewById(R.id.btn_add_space);
		// Two taps on reduce must end at the 100 MB floor, and the latest toast names that floor.
		reduce.performClick();
		reduce.performClick();
		assertEquals(100 * MB, PrefsUtil.getLongPrefs("zerom_disk_count", 0));
		assertEquals("为了观看流畅,请至少保留100.0M", ShadowToast.getTextOfLatestToast());
		// From 100 MB, the taps go 200, 300, 400, 500; the fifth would give 600 MB, more than is
		// free, so the value stays at 500 MB and the warning toast appears.
		for (int i = 0; i < 5; i++) {
			add.performClick();
		}
		assertEquals(500 * MB, PrefsUtil.getLongPrefs("zerom_disk_count", 0));
		assertEquals("为了保障手机运行流畅,请不要开辟太大的空间", ShadowToast.getTextOfLatestToast());
		assertEquals("0流量缓存\n500M | 已用0M", ((TextView) settings.findViewById(R.id.tv_zerom_len_title)).getText().toString());
	}

	@Test
	public void fullPhoneStillOpensSettings() throws Exception {
		main = AppRun.start(0);
		// Both the external storage and the root directory report 262,144 blocks with none free,
		// so any free-space reading is 0 and the screen must still open.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 0, 0);
		AppRun.menu(main, R.string.tab_label_settings);
		View settings = AppRun.screen(main, SettingsFragment.class);
		assertEquals("手机剩余\n0M", ((TextView) settings.findViewById(R.id.tv_exists_len_title)).getText().toString());
	}

	@Test
	public void eachClearEmptiesItsFolderAndTableAfterConfirming() throws Exception {
		open();
		// The three folders, model classes and clear rows line up by index: downloads, zerom and
		// transfer.
		String[] dirs = { FileHelper.getDownloadsDir(), FileHelper.getZeromsDir(), FileHelper.getKuaiChuanDir() };
		Video[] rows = { new DownloadVideo(), new ZeromVideo(), new TransportVideo() };
		for (int i = 0; i < 3; i++) {
			rows[i].wid = "w" + i;
			// Each folder gets one segment file, named wid plus ".0", so clearing must leave it
			// empty.
			new File(dirs[i] + rows[i].wid + ".0").createNewFile();
			// Each video also gets a status row, built with 1 as the last argument; after
			// clearing, its downloadStatus must read 0.
			StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(rows[i].wid, 10, "http://media.example/media/w.0.mp4", 1));
		}
		DownloadVideoDao.getInstance().save((DownloadVideo) rows[0]);
		ZeromVideoDao.getInstance().save((ZeromVideo) rows[1]);
		TransportDao.getInstance().save((TransportVideo) rows[2]);
		for (int id : new int[] { R.id.rl_clean_download, R.id.rl_clean_zerom, R.id.rl_clean_ts }) {
			settings.findViewById(id).performClick();
			// Each clear acts only after its dialog's positive button is pressed; the short idle
			// lets it finish before the next clear row is tapped.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.idle(10);
		}
		for (int i = 0; i < 3; i++) {
			// File.list() returns null when the path is not a directory, so this check also
			// requires the folder to survive its own clearing.
			assertEquals(0, new File(dirs[i]).list().length);
			assertEquals(0, StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", rows[i].wid).downloadStatus);
		}
		// A single sum of 0 requires all three tables to be empty, since row counts cannot be
		// negative.
		assertEquals(0, DownloadVideoDao.getInstance().countOf(DownloadVideo.class)
				+ ZeromVideoDao.getInstance().countOf(ZeromVideo.class) + TransportDao.getInstance().countOf(TransportVideo.class));
	}

	private void open() {
		main = AppRun.start(0);
		AppRun.menu(main, R.string.tab_label_settings);
		settings = AppRun.screen(main, SettingsFragment.class);
	}
}
