/*
 * Shows paged search results for a keyword passed in the intent, with a title bar that can start
 * new searches from typed text or from its history list. Each page is fetched by LoadDataTask off
 * the main thread, parsed into mSearchContent and appended to the adapter. Pull-up calls onMore,
 * which asks for the next page until currentPage reaches totalPage. A new search resets paging,
 * cancels the running task and empties the adapter before loading page 1. Clicking a result opens
 * PlayActivity with the whole loaded list.
 */
package com.belvilor.android.general.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.SearchTitleView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.SearchContent;
import com.belvilor.android.general.ui.adapters.SearchAdapter;
import com.belvilor.android.general.ui.widget.ScrollOverListView;

import java.util.ArrayList;

public class SearchResultActivity extends Activity implements View.OnClickListener, 
ScrollOverListView.OnPullDownListener, AdapterView.OnItemClickListener{
	private String mKeyword;
	/**
	 * Holds the paging state from the latest response only; it is replaced on every load and is
	 * null before the first one.
	 */
	private SearchContent mSearchContent;

	private SearchTitleView mSearchTitleView;
	private ScrollOverListView mListView;
	private ProgressBar mLoadingBar;
	private SearchAdapter mAdapter;

	private String mRefer;
	private LoadDataTask mLoadDataTask;
	
	public static void invoke(Context context, String key, String refer) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("refer", refer);
		intent.putExtra("keyword", key);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_global_sreach_result);
		initExtra();
		// With no keyword the views, the first load and the listeners are all skipped, and the
		// screen stays empty.
		if (StringUtil.isNull(mKeyword)) {
			return;
		}
		initView();
		loadData();
		registListener();
		Analytics.getInstance().event("search", "kw:" + mKeyword, "refer:" + mRefer);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		handlerBack();
	}
	
	private void handlerBack() {
		// A first back press only closes an open suggestion list; a second one closes the
		// activity.
		if (mSearchTitleView != null && mSearchTitleView.mListArea.getVisibility() == View.VISIBLE) {
			mSearchTitleView.mListArea.setVisibility(View.GONE);
		} else {
			finish();
		}
	}
	
	private void handlerSearch(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			CommonUtil.showToast(this, R.string.search_search_tips, Toast.LENGTH_SHORT);
		} else {
			if (mSearchContent != null) {
				// Setting currentPage to 0 makes getLoadUrl ask for page 1 of the new keyword.
				mSearchContent.currentPage = 0;
				mSearchContent.totalPage = 0;
			}
			mKeyword = keyword;
			if (mLoadDataTask != null) {
				//上一个关键字的结果不再加入
				mLoadDataTask.cancel(false);
			}
			// The adapter is emptied before loading so results for the new keyword aren't appended
			// to the old ones.
			mAdapter.clean();
			loadData();
			mSearchTitleView.setShowSearchResult(false);
			mSearchTitleView.mListArea.setVisibility(View.GONE);
			// The keyword is stored in search history only after a non-empty search has been
			// started.
			mSearchTitleView.mSearchHistoryDao.save(keyword);
		}
	}

	private void initExtra() {
		mRefer = getIntent().getStringExtra("refer");

		mKeyword = getIntent().getStringExtra("keyword");
	}

	private void initView() {
		mSearchTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
		mListView = (ScrollOverListView) findViewById(R.id.sov_list);
		mLoadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		mAdapter = new SearchAdapter(this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		// Assign the ListView to the AnimationAdapter so it can react to
		// ListView scrolling
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mSearchTitleView.setKeyword(mKeyword);
		mAdapter.setRefer("psearch");
	}

	private void registListener() {
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mSearchTitleView.mBackImg.setOnClickListener(this);
		mSearchTitleView.mSearchBtn.setOnClickListener(this);
		mSearchTitleView.mSearchTipListView.setOnItemClickListener(this);
		mSearchTitleView.mKeywordEdit.setOnEditorActionListener(mEditorActionListener);
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			// Returning on key up without searching means one press of Enter searches once, on key
			// down. A null event, as from an IME action button, goes on to search.
			if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				return true;//回车键按下时已搜索
			}
			String keyword = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(keyword);
			return true;
		}
	};
	/**
	 * Takes the page URL as its only argument and returns the raw response body, which is parsed
	 * on the main thread.
	 */
	private final class LoadDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showLoading();
		}
		
		@Override
		protected String doInBackground(String... strings) {
			String url = strings[0];
			System.out.println(url);
			// A task cancelled with cancel(false) may still finish this request, but AsyncTask
			// then calls onCancelled rather than onPostExecute, so its results are dropped.
			return ServiceManager.getNetworkService().getSync(url);
		}
		
		@Override
		protected void onPostExecute(String json) {
			finishLoading();
			// When parsing yields null, mSearchContent becomes null and the next getLoadUrl asks
			// for page 1 again.
			mSearchContent = JsonUtil.fromJson(json, SearchContent.class);
			if (mSearchContent != null && !CommonUtil.isEmpty(mSearchContent.videoList)) {
				mAdapter.addAll(mSearchContent.videoList);
				mAdapter.notifyDataSetChanged();
				mListView.setShowFooter();
				// For example, currentPage 2 of totalPage 3 keeps the footer so onMore can load
				// page 3, and after page 3 arrives the footer is hidden.
				if (mSearchContent.currentPage >= mSearchContent.totalPage) {
					mListView.setHideFooter();
				}
			} else {
				// An empty or unparsed response hides the footer, which stops further pull-up
				// loads.
				mListView.setHideFooter();
			}
		}
	}

	private void showLoading() {
		mLoadingBar.setVisibility(View.VISIBLE);
	}
	
	private void finishLoading() {
		mListView.loadMoreComplete();
		mLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * 加载下一页搜索结果
	 */
	private void loadData() {
		// A new task is made for each load because an AsyncTask runs only once, and the field
		// keeps the latest task so handlerSearch can cancel it.
		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute(getLoadUrl());
	}
	
	private String getLoadUrl() {
		// Requests the page after the last one loaded, 10 results per page, starting from page 1.
		int page = mSearchContent == null ? 0 : mSearchContent.currentPage;
		ParamBuilder pb = new ParamBuilder();
		pb.append("sid", DeviceUtil.getMacAddress());
		pb.append("size", 10);
		pb.append("page", page + 1);
		pb.append("q", mKeyword);
		return WaquAPI.parseGetUrl(pb.getParamList(), "http://video.example/m/and/s.json");
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchTitleView.mBackImg) {
			handlerBack();
		} else if (v == mSearchTitleView.mSearchBtn) {
			String keyword = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(keyword);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// With no response yet, a load is started, which again asks for page 1.
		if (mSearchContent != null && mSearchContent.currentPage >= mSearchContent.totalPage) {
			mListView.setHideFooter();
		} else {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves the suggestion list and the result list, so the parent view
		// tells them apart.
		if (parent == mSearchTitleView.mSearchTipListView) {
			SearchHistory hi = mSearchTitleView.mSearchAdapter.getItem(position);
			if (hi != null) {
				handlerSearch(hi.keyword);
			}
		} else {
			// Header rows shift list positions, so the header count is subtracted to get the
			// adapter index; for example, with one header, position 3 becomes index 2.
			// PlayActivity casts the list to ArrayList<Video>.
			PlayActivity.invoke(this, (ArrayList) mAdapter.getList(), 
					position - mListView.getHeaderViewsCount(), "psearch", "");
			Video video = mAdapter.getList().get(position - mListView.getHeaderViewsCount());
			Analytics.getInstance().event("src", "kw:" + mKeyword, "wid:" 
						+ video.wid, "pos:" + (position - mListView.getHeaderViewsCount()));
		}
	}
}
