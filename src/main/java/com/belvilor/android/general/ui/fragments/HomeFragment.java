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
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LoadStatusView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.CategorysContent;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.annotations.BackTop;
import com.belvilor.android.general.ui.widget.pageindicator.TabPageIndicator;
import com.belvilor.android.general.ui.widget.pageindicator.TitleProvider;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，包含推荐和分类
 * 
 */
@BackTop(method = "backTop")
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,LoadStatusView.OnLoadErrorListener , View.OnClickListener,TabPageIndicator.OnHandleLeftTabListener{
	private MainActivity mContext;
	private TextView mLeftTab;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private LoadStatusView mLoadStatusView;
	private TabPageIndicatorAdapter mTabAdapter;
	private int mCheckedIndex = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity) activity;
	}
	
	public static void invoke(Activity mContext){
		((MainActivity) mContext).addFragment(HomeFragment.class, null);
		
	}
	
	/**
	 * Page 0 is always a RecomFragment and every other page a CategoryFragment, matching getItem.
	 */
	public void backTop(){
		if(!CommonUtil.isEmpty(mTabAdapter.fragments)){
			int position = mViewPager.getCurrentItem();
			if(position == 0){
				((RecomFragment)mTabAdapter.fragments.get(position)).backTop();
			}else{
				((CategoryFragment)mTabAdapter.fragments.get(position)).backTop();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_home, null);
		mLeftTab = (TextView)view.findViewById(R.id.tv_left_tab);
		mLeftTab.setText("推荐");
		mViewPager = (ViewPager)view.findViewById(R.id.vp_category_videos);
		mLoadStatusView = (LoadStatusView)view.findViewById(R.id.lsv_context);
		mIndicator = (TabPageIndicator)view.findViewById(R.id.page_indicator_view);

		mTabAdapter = new TabPageIndicatorAdapter(mContext.getFragmentMgr());

		loadCategory();

		mLeftTab.setOnClickListener(this);
		mIndicator.setOnHandleLeftTabListener(this);
		mIndicator.setOnPageChangeListener(this);
		mLoadStatusView.setLoadErrorListener(this);
		return view;
	}

	private void showCategory(List<Category> list){
		// The list is changed in place. Inserting at 0 shifts server categories to start at
		// position 1, so pager position p maps to categorys.get(p).
		list.add(0, new Category("推荐", ""));//添加首页的推荐
		mTabAdapter.setCategory(list);
		mViewPager.setAdapter(mTabAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setVisibility(View.VISIBLE);
	}
	
	private void loadCategory(){
		// Stored categories are shown at once if present; otherwise the loading state is shown.
		// Either way the request below runs to refresh the store.
		List<Category> list = CategoryDao.getInstance().getAll(Category.class);

		if(!CommonUtil.isEmpty(list)){
			showCategory(list);
		}else{
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		//加载我的分类
		ParamBuilder pb = new ParamBuilder();
		pb.append("size", 10);
		pb.append("sid", DeviceUtil.getMacAddress());
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://api.example/m/and/mycat.json"), 
				new RequestListener() {
				@Override
				public void onComplete(int statusCode, String responseContent) {
					// The status view only matters while no tabs are shown. If tabs were built
					// from stored categories, a failed request leaves them visible.
					if(CommonUtil.isEmpty(mTabAdapter.getCategorys())){
						mLoadStatusView.setStatus(statusCode == 200 ? LoadStatusView.Status.STATUS_COMPLETION : LoadStatusView.Status.STATUS_NET_ERROR);
					}
					
					if(statusCode == 200 && !StringUtil.isNull(responseContent)){
						CategorysContent cc = JsonUtil.fromJson(responseContent, CategorysContent.class);
						if(!CommonUtil.isEmpty(cc.categoryList)){
							// The store is replaced only when the response has a non-empty list;
							// an empty or missing list keeps the old categories.
							CategoryDao.getInstance().deleteAll(CategoryDao.getInstance().getAll(Category.class));
							// This save happens before showCategory adds the "推荐" entry, so the
							// stored list never holds it.
							CategoryDao.getInstance().save(cc.categoryList);
							
							// Tabs are built only once. If they already exist, fresh categories
							// are saved and appear the next time loadCategory runs.
							if(CommonUtil.isEmpty(mTabAdapter.getCategorys())){
								showCategory(cc.categoryList);
							}
						}
					}
				}
			});
	}

	public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider {

		private List<Category> categorys;
		private List<BaseFragment> fragments;
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setCategory(List<Category> cates){
			this.categorys = cates;
			// The list starts with size 0; getItem fills it by position.
			fragments = new ArrayList<BaseFragment>(cates.size());
		}

		public List<Category> getCategorys() {
			return categorys;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (position == 0) {//第一个为推荐，其他为分类
				fragment = RecomFragment.getInstance();
			} else {
				fragment = CategoryFragment.getInstance(categorys.get(position));
			}
			//页面不按位置顺序创建, 按位置存放
			while (fragments.size() <= position) {
				fragments.add(null);
			}
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return categorys == null ? 0 : categorys.size();
		}

		@Override
		public String getTitle(int position) {
			return categorys.get(position).name;
		}
	}

	@Override
	public void onFragmentResume() {
		// The sliding menu takes full-screen swipes only on the first page. On later pages it
		// opens from the edge only, leaving swipes to the ViewPager.
		mContext.getSlidMenu().setTouchModeAbove(mCheckedIndex == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
		if(!CommonUtil.isEmpty(mTabAdapter.fragments)){
			// Only the page currently visible is told to resume.
			mTabAdapter.fragments.get(mViewPager.getCurrentItem()).onFragmentResume();
		}
	}

	@Override
	public void onError() {
		// A load error retries the whole load, cache first and then the request.
		loadCategory();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mCheckedIndex = position;
		mContext.getSlidMenu().setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
		// Position 0 is the injected recommendation entry with an empty wid, so only real
		// categories are logged.
		if(position > 0){
			//分类，记录分类ID
			Analytics.getInstance().event("hct", "cid:"+mTabAdapter.getCategorys().get(position).wid, "pos:"+position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	
	}

	@Override
	public void onClick(View v) {
		if(v == mLeftTab){
			// The indicator is moved to the first page as well as the pager. The left tab hides
			// itself, and the indicator shows it again through handleLeftTab.
			mIndicator.setCurrentItem(0);
			mViewPager.setCurrentItem(0);
			mLeftTab.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleLeftTab(boolean show) {
		mLeftTab.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
