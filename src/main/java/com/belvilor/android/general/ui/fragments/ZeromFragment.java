/*
 * Hosts three pages in a ViewPager: the ZeromListFragment list, the download list and the
 * transport list, with tab titles from R.array.LocalVideoTab shown by a PageIndicator. The
 * selected tab is kept in a static index. invoke sets it before the fragment is added,
 * onPageSelected updates it, and onFragmentResume and onReTrigger apply it again. The sliding menu
 * takes full-screen touches only on the first tab and margin touches on the others. The @BackTop
 * annotation names backTop, which forwards to the visible page's own backTop.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.annotations.BackTop;
import com.belvilor.android.general.ui.widget.pageindicator.PageIndicator;
import com.belvilor.android.general.ui.widget.pageindicator.TitleProvider;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地视频包含在线缓存，下载的
 * 包括缓存视频页与传送列表页都放在这
 */
@BackTop(method = "backTop")
public class ZeromFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	/**
	 * These indices must match both the order in getItem and the order of the tab title array.
	 */
	public static final int INDEX_ZEROM = 0;
	public static final int INDEX_DOWNLOAD = 1;
	public static final int INDEX_TRANSPORT = 2;
	/**
	 * Static, so the chosen tab outlives any one instance and is shared by all of them.
	 */
	private static int mCheckedIndex = 0;
	private MainActivity mContext;
	private PageIndicator mIndicator;
	private ViewPager mViewPager;
	private TabPageIndicatorAdapter mTabAdapter;
	
	/**
	 * True between onCreateView and the next onFragmentResume, so the first resume after building
	 * the view does not reload the child lists.
	 */
	private boolean fromCreateView;

	public void backTop() {
		if (CommonUtil.isEmpty(mTabAdapter.fragments)) {
			return;
		}
		// The cast chosen for each position relies on getItem putting that fragment type in the
		// same slot.
		int position = mViewPager.getCurrentItem();
		switch (position) {
		case INDEX_ZEROM:
			((ZeromListFragment) mTabAdapter.fragments.get(position))
					.backTop();
			break;
		case INDEX_DOWNLOAD:
			((DownloadListFragment) mTabAdapter.fragments.get(position))
					.backTop();
			break;
		case INDEX_TRANSPORT:
			((TransportListFragment) mTabAdapter.fragments.get(position))
					.backTop();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity) activity;
	}

	public static void invoke(Activity activity) {
		invoke(activity, INDEX_ZEROM);
	}

	public static void invoke(Activity activity, int index) {
		// The index is stored before addFragment, so the resume that follows opens this tab.
		mCheckedIndex = index;
		((MainActivity) activity).addFragment(ZeromFragment.class, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onFragmentResume() {
		// Full-screen touch mode on the first tab only; on the others, swipes go to the pager
		// instead of opening the menu.
		mContext.getSlidMenu().setTouchModeAbove(mCheckedIndex == INDEX_ZEROM ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
		// mIndicator is null until onCreateView, so tab selection is skipped before the view
		// exists.
		if(mIndicator != null){
			mIndicator.setCurrentItem(mCheckedIndex);
			mViewPager.setCurrentItem(mCheckedIndex);
		}
		
		// On later resumes, each child page created so far reloads its list.
		if(!fromCreateView){
			for(BaseFragment fragment : mTabAdapter.fragments){
				if(fragment != null){
					fragment.onFragmentResume();
				}
			}
		}
		fromCreateView = false;
	}
	
	@Override
	public void onReTrigger() {
		super.onReTrigger();
		if(mIndicator != null){
			mIndicator.setCurrentItem(mCheckedIndex);
			mViewPager.setCurrentItem(mCheckedIndex);
		}
	}

	// 加载分类
	private void loadCategory() {
		mTabAdapter = new TabPageIndicatorAdapter(mContext.getFragmentMgr());
		String[] categorys = mContext.getResources().getStringArray(R.array.LocalVideoTab);

		mTabAdapter.setCategory(categorys);

		mViewPager.setAdapter(mTabAdapter);
		// The indicator takes over the pager, and this fragment listens for page changes through
		// the indicator.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(this);

		// Both widgets are set to the remembered tab so the indicator and the page agree.
		mIndicator.setCurrentItem(mCheckedIndex);
		mViewPager.setCurrentItem(mCheckedIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_zerom, null);

		mViewPager = (ViewPager) view.findViewById(R.id.vp_zerom_videos);
		mIndicator = (PageIndicator) view.findViewById(R.id.indicator);
		loadCategory();
		// Set after loadCategory so that the next onFragmentResume skips the child reload.
		fromCreateView = true;
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Remembers the tab in the static field and updates the menu touch mode to match.
		mCheckedIndex = position;
		mContext.getSlidMenu().setTouchModeAbove(position == INDEX_ZEROM ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
	}

	public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider {
		private String[] categorys;
		// 按页面位置存放, 未创建的页为null
		private List<BaseFragment> fragments = new ArrayList<BaseFragment>(Arrays.asList(new BaseFragment[3]));

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setCategory(String[] categorys) {
			this.categorys = categorys;
		}

		@Override
		public Fragment getItem(int position) {
			// Called when the pager needs a new page; each created fragment is recorded in its
			// slot so backTop and onFragmentResume can reach it. A position outside 0–2 returns
			// null.
			BaseFragment fragment = null;
			switch (position) {
			case INDEX_ZEROM:
				fragment = ZeromListFragment.getInstance();
				fragments.set(position, fragment);
				break;
			case INDEX_DOWNLOAD:
				fragment = DownloadListFragment.getInstance();
				fragments.set(position, fragment);
				break;
			case INDEX_TRANSPORT:
				fragment = TransportListFragment.getInstance();
				fragments.set(position, fragment);
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero before setCategory, so the pager shows no pages until titles are supplied.
			return categorys == null ? 0 : categorys.length;
		}

		@Override
		public String getTitle(int position) {
			return categorys[position];
		}
	}
}
