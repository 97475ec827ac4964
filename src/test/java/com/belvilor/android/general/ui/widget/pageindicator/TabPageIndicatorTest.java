/*
 * Checks that TabPageIndicator builds one tab per pager page, with titles taken from a
 * TitleProvider. A click on a tab must move the pager, reach the listener set on the indicator and
 * mark that tab selected. TitleAdapter serves three plain views and takes its titles from TITLES.
 */
package com.belvilor.android.general.ui.widget.pageindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

	private static final String[] TITLES = {"推荐", "搞笑", "游戏"};

	/**
	 * Starts at -1, which no page has, so the check on it fails if onPageSelected never runs.
	 */
	private int selected = -1;

	private static class TitleAdapter extends PagerAdapter implements TitleProvider {
		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a bare View, added to the container and returned as its own key, which
			// is why isViewFromObject compares identity.
			View v = new View(container.getContext());
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public String getTitle(int position) {
			return TITLES[position];
		}
	}

	@Test
	public void oneTabPerPageAndTabClickMovesPager() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new TitleAdapter());
		TabPageIndicator indicator = new TabPageIndicator(RuntimeEnvironment.getApplication());
		// HomeFragment sets its listener before binding the pager
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected = position;
			}
		});
		indicator.setViewPager(pager);

		// The indicator's first child is the row that holds one TextView per tab.
		LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("游戏", ((TextView) tabs.getChildAt(2)).getText().toString());

		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The listener was given to the indicator, not to the pager, yet it must still receive the
		// position picked by the tab click.
		assertEquals(2, selected);
		assertTrue(tabs.getChildAt(2).isSelected());
	}
}
