/*
 * Drives the home screen's video feed against the stub server. Each test starts the main activity
 * and finds a tab's ListView through that tab's pager fragment. It then checks rows, the tip text,
 * refresh and paging, and the requests the stub recorded. The helpers act on a tab's list the way
 * a user would: read a row's title, tap the last row, or pull the list down.
 */
package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.widget.pageindicator.TabPageIndicator;
import com.belvilor.android.stub.WaquServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class HomeJobsTest extends DaoTestCase {

	@Before
	public void setUp() throws Exception {
		WaquServer.start();
		// start() does nothing after the first call in the JVM, so reset() is what clears the
		// requests and statuses recorded by earlier tests; without it, counts such as
		// received("/m/and/nv.json").size() and any 500 status would carry over.
		WaquServer.reset();
	}

	/** 首页第 tab 页的列表 */
	public static ListView list(MainActivity main, int tab) {
		// Page fragments are found by the "android:switcher:<pager id>:<position>" tag, which is
		// the form the support library's FragmentPagerAdapter gives its pages, so tab is the pager
		// position.
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_category_videos + ":" + tab)
				.getView().findViewById(R.id.sov_home_list);
	}

	public static String title(ListView lv, int row) {
		// Rows are counted from the first video: adding the header count skips the pull-down
		// header, so row 0 is the first video and not the header view.
		View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) v.findViewById(R.id.video_title)).getText().toString();
	}

	private static void more(ListView lv) {
		// The last adapter position is the load-more footer, so clicking it asks for the next
		// page; the 500 ms idle lets that load and the list update finish before the caller
		// asserts.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		AppRun.idle(500);
	}

	private static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 0, 1000, 1000 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// Down at y 0, move to y 1000, up at y 1000, all stamped with one time and sent
			// straight to onTouchEvent; 1000 px is far past a short pull, which
			// ScrollOverListViewTest shows does not refresh.
			lv.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
		AppRun.idle(500);
	}

	@Test
	public void recommendedFeedLoadsRefreshesAndPagesThroughCacheThenServer() throws Exception {
		MainActivity main = AppRun.start(0);
		ListView lv = list(main, 0);
		assertEquals(12, lv.getCount()); // 10 行 + 下拉头 + 加载更多
		assertEquals("搞笑猫咪合集第一弹", title(lv, 0));
		assertEquals("为你推荐了10条新视频", ((TextView) main.findViewById(R.id.tv_space_tip)).getText().toString());

		more(lv); // 本地没有更旧的: 问服务器
		List<Map<String, String>> pv = WaquServer.received("/m/and/pv.json");
		// The older-page request must carry fk 1015; the stub answers pv.json with only the videos
		// whose id is below fk.
		assertEquals("1015", pv.get(0).get("fk"));
		// Row 10 is the eleventh video, the first one past the first page of ten.
		assertEquals("爵士舞教学 基础八拍", title(lv, 10));

		pullDown(lv);
		// Two nv.json requests: the one made when the activity started and the one made by the
		// pull-down.
		assertEquals(2, WaquServer.received("/m/and/nv.json").size());
		// The refresh replaces the rows rather than adding to them: still 10 videos plus header
		// and footer.
		assertEquals(12, lv.getCount());
		more(lv); // 上一页已存在 s_video: 不再请求
		// The second tap on the footer is served locally, so the count of pv.json requests stays
		// at one.
		assertEquals(1, WaquServer.received("/m/and/pv.json").size());
		assertEquals("爵士舞教学 基础八拍", title(lv, 10));
	}

	@Test
	public void serverDownShowsRetryThenCachedRows() throws Exception {
		WaquServer.setStatus("/m/and/nv.json", 500);
		MainActivity main = AppRun.start(0);
		View status = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_category_videos + ":0")
				.getView().findViewById(R.id.lsv_context);
		assertEquals(View.VISIBLE, status.findViewById(R.id.iv_error_view).getVisibility());
		WaquServer.setStatus("/m/and/nv.json", 200);
		status.performClick();
		AppRun.idle(500);
		assertEquals(View.GONE, status.getVisibility());
		assertEquals(12, list(main, 0).getCount());

		WaquServer.setStatus("/m/and/nv.json", 500);
		main = AppRun.start(0);
		assertEquals("搞笑猫咪合集第一弹", title(list(main, 0), 0));
	}

	@Test
	public void categoriesMakeTabsAndEachTabPages() throws Exception {
		MainActivity main = AppRun.start(0);
		assertEquals(4, CategoryDao.getInstance().getAll(Category.class).size());
		LinearLayout tabs = (LinearLayout) ((TabPageIndicator) main.findViewById(R.id.page_indicator_view)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		assertEquals("体育", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		AppRun.idle(500);
		ListView lv = list(main, 2);
		assertEquals("足球世界波十佳进球", title(lv, 0));
		more(lv);
		List<Map<String, String>> cat = WaquServer.received("/m/and/cat/tiyu.json");
		assertEquals("2", cat.get(cat.size() - 1).get("page"));
	}

	@Test
	public void lastTabKeepsWorkingAfterAnotherScreenAndTitleTapScrollsItToTop() throws Exception {
		MainActivity main = AppRun.start(0);
		LinearLayout tabs = (LinearLayout) ((TabPageIndicator) main.findViewById(R.id.page_indicator_view)).getChildAt(0);
		tabs.getChildAt(4).performClick(); // 跳过中间的标签
		AppRun.idle(500);
		AppRun.menu(main, R.string.tab_label_fav);
		AppRun.menu(main, R.string.tab_label_home);
		ListView lv = list(main, 4);
		lv.setSelection(lv.getCount() - 2); // 最后一个视频
		AppRun.idle(50);
		assertTrue(lv.getFirstVisiblePosition() > lv.getHeaderViewsCount());
		main.getTitleBar().getMidInfoTv().performClick();
		AppRun.idle(50);
		assertEquals(lv.getHeaderViewsCount(), lv.getFirstVisiblePosition()); // 第一个视频在顶
	}
}
