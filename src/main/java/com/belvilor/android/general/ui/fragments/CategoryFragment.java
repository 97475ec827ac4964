/*
 * Shows a paged, pull-to-refresh list of videos for one category passed in through the arguments
 * bundle. getInstance stores the Category under "category", and onCreate reads it back.
 * onCreateView builds the adapter and starts the first load only once, so a recreated view reuses
 * data already loaded. loadData asks the network service for 10 items per page, and its callback
 * either replaces or appends to the adapter list. mVideosContent holds the last parsed response:
 * while it is null, the full-screen status view shows loading, completion or network error; once
 * it is set, progress shows only through the list's own header and footer.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LoadStatusView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.RecomVideosContent;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.HomeAdapter;
import com.belvilor.android.general.ui.widget.ScrollOverListView;

import java.util.ArrayList;

/**
 * 视频列表
 */
public class CategoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ScrollOverListView.OnPullDownListener, LoadStatusView.OnLoadErrorListener {

	private HomeAdapter mAdapter;
	private SwingBottomInAnimationAdapter mAnimAdapter;
	private ScrollOverListView mListView;
	private LoadStatusView mLoadStatusView;
	private Category mCategory;
	private Activity mContext;
	private RecomVideosContent mVideosContent;

	/**
	 * Use this factory instead of the constructor so the category survives fragment recreation
	 * through the arguments Bundle.
	 */
	public static BaseFragment getInstance(Category category) {
		BaseFragment fragment = new CategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Does nothing before any rows are loaded; otherwise it jumps the list to its first row.
	 */
	public void backTop() {
		if(mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mListView.setSelection(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must be non-null here, so the fragment has to be created through
		// getInstance.
		mCategory = (Category)getArguments().getSerializable("category");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.layer_category_videos, null);
		mListView = (ScrollOverListView) view.findViewById(R.id.sov_home_list);
		mListView.setShowHeader();
		mLoadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_context);
		// The adapter outlives the view, so data is fetched only on the first view creation, and
		// later calls rebind the existing adapter.
		if (mAdapter == null) {
			mAdapter = new HomeAdapter(mContext);
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			loadData(false);
		}
		// Needed on every call because each onCreateView inflates a new list view.
		mAnimAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimAdapter);
		registListener();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows, so the header count is subtracted to index the adapter
		// list; e.g. with one header, tapping position 3 plays item 2.
		PlayActivity.invoke(mContext, (ArrayList)mAdapter.getList(), position - mListView.getHeaderViewsCount(),
				"phome", "");
	}

	private void registListener() {
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
	}
	
	/**
	 * After the first parsed response, later loads do not cover the list with the loading state.
	 */
	private void showLoading() {
		if(mVideosContent == null) {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}
	}
	
	private void finishLoading() {
		mListView.loadMoreComplete();
		mListView.refreshComplete();
		if(mVideosContent == null) {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
		}
	}

	private void loadData(final boolean reFresh) {
		showLoading();

		ParamBuilder pb = new ParamBuilder();
		pb.append("sid", DeviceUtil.getMacAddress());
		pb.append("size", 10);
		// A refresh or the first load asks for page 1; otherwise it asks for the page after the
		// last response's currentPage, e.g. currentPage 3 requests page 4.
		pb.append("page", (reFresh || mVideosContent == null) ? 1 : mVideosContent.currentPage + 1);
		ServiceManager.getNetworkService().get(
				WaquAPI.parseGetUrl(pb.getParamList(),
						String.format("http://videos.example/m/and/cat/%s.json", mCategory.wid)),
				new RequestListener() {

					public void onComplete(int statusCode, String result) {
						// Runs first so the refresh and load-more indicators stop on every
						// outcome, success or failure.
						finishLoading();
						if(statusCode == 200 && !StringUtil.isNull(result)) {
							mVideosContent = JsonUtil.fromJson(result, RecomVideosContent.class);
							// Each response replaces mVideosContent, so currentPage tracks the
							// latest page; an empty page hides the footer, which ends further
							// loading from the list.
							if(!CommonUtil.isEmpty(mVideosContent.videoList)) {
								if(reFresh) {
									mAdapter.setList(mVideosContent.videoList);
								} else {
									mAdapter.addAll(mVideosContent.videoList);
								}
								mAdapter.notifyDataSetChanged();
								mListView.setShowFooter();
								mListView.setShowHeader();
							}else {
								mListView.setHideFooter();
							}
						} else {
							// Once something has loaded, later failures are silent and only the
							// first load switches to the error status.
							if(mVideosContent == null) {
								mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
							}
						}
					}
				});
	}
	
	@Override
	public void onFragmentResume() {
		// Redraws the existing rows only; no data is fetched.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onMore() {
		loadData(false);
	}
	
	@Override
	public void onError() {
		// Retrying from the error view restarts the list at page 1.
		loadData(true);
	}
}
