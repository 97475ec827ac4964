/*
 * Tests the pull-down list widget alone, with an empty ArrayAdapter. A listener counts onRefresh
 * and onMore calls, and touch() sends one event at the current time with x fixed at 10. The checks
 * run in order: a long pull refreshes and a short pull after refreshComplete does not. The footer
 * then calls onMore only once setShowFooter has run, only once while loading, and again after
 * loadMoreComplete.
 */
package com.belvilor.android.general.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollOverListViewTest {

	/**
	 * Counters written by the listener below; the assertions read them after each gesture or
	 * click.
	 */
	private int refreshes;
	private int mores;

	private void touch(ScrollOverListView lv, int action, float y) {
		long now = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void pullDownRefreshesAndFooterLoadsMore() {
		ScrollOverListView lv = new ScrollOverListView(RuntimeEnvironment.getApplication());
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
		lv.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onMore() {
				mores++;
			}
		});
		// Shows the header first, so the pull-down gesture has a header to act on.
		lv.setShowHeader();
		touch(lv, MotionEvent.ACTION_DOWN, 0);
		touch(lv, MotionEvent.ACTION_MOVE, 1000);
		touch(lv, MotionEvent.ACTION_UP, 1000);
		assertEquals(1, refreshes);
		// a short pull does not refresh
		lv.refreshComplete();
		touch(lv, MotionEvent.ACTION_DOWN, 0);
		touch(lv, MotionEvent.ACTION_MOVE, 10);
		touch(lv, MotionEvent.ACTION_UP, 10);
		assertEquals(1, refreshes);

		// Even with no items, the last adapter position is the footer view.
		android.view.View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		footer.performClick();
		assertEquals(0, mores); // footer hidden until a page has loaded
		lv.setShowFooter();
		footer.performClick();
		footer.performClick(); // still loading
		assertEquals(1, mores);
		lv.loadMoreComplete();
		footer.performClick();
		assertEquals(2, mores);
	}
}
