/*
 * Checks that tapping the title bar scrolls the transfer list, page 2 of the zerom pager, back to
 * its first row. One test reaches that page by moving the pager; the other opens it straight from
 * the menu. start() seeds eight transfer rows after starting the activity. The shared assertion
 * scrolls to the last row, checks that it moved, taps the title and expects the first row on top.
 */
package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.stub.WaquServer;

import org.junit.Test;

public class ZeromBackTopTest extends DaoTestCase {

	@Test
	public void titleTapScrollsTransferTabBackToTop() throws Exception {
		MainActivity main = start();
		AppRun.menu(main, R.string.tab_label_0m);
		// 滑到第三个标签(传送)
		((ViewPager) AppRun.screen(main, ZeromFragment.class).findViewById(R.id.vp_zerom_videos)).setCurrentItem(2);
		AppRun.idle(300);
		assertTitleTapScrollsTransfersToTop(main);
	}

	@Test
	public void titleTapScrollsMyTransfersOpenedFromTheMenuBackToTop() throws Exception {
		MainActivity main = start();
		// 直接打开第三个标签: 先建的是第二、三页
		AppRun.menu(main, R.string.tab_label_my_transport);
		assertTitleTapScrollsTransfersToTop(main);
	}

	private static MainActivity start() {
		WaquServer.start();
		MainActivity main = AppRun.start(0);
		// Eight rows make position 7 the last one, and the list must be long enough for it to be
		// the first visible row.
		for (int i = 0; i < 8; i++) {
			TransportVideo v = new TransportVideo();
			v.wid = "wtrans00" + i;
			v.title = "传送 " + i;
			TransportDao.getInstance().save(v);
		}
		return main;
	}

	private static void assertTitleTapScrollsTransfersToTop(MainActivity main) {
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_zerom_videos + ":2").getView().findViewById(R.id.sov_zerom_list);
		list.setSelection(7);
		AppRun.idle(50);
		// Proves the list really scrolled before the tap; otherwise the final check for 0 would
		// pass trivially.
		assertEquals(7, list.getFirstVisiblePosition());
		main.getTitleBar().getMidInfoTv().performClick();
		AppRun.idle(50);
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
