/*
 * Lists a channel's videos page by page, opened through invoke with the channel's wid and name.
 * Pages are fetched by LoadDataTask off the main thread. getLoadUrl derives the next page from the
 * last parsed response, and each result is appended to the adapter. onMore, called by the list's
 * pull listener, keeps requesting pages until a response brings no videos. A row tap opens
 * PlayActivity with the loaded list, and the search icon opens GlobalSearchActivity.
 */
package com.belvilor.android.general.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.Titlebar;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.SearchContent;
import com.belvilor.android.general.ui.adapters.SearchAdapter;
import com.belvilor.android.general.ui.widget.ScrollOverListView;

import java.util.ArrayList;

public class ChannelResultActivity extends Activity implements View.OnClickListener, ScrollOverListView.OnPullDownListener, AdapterView.OnItemClickListener {

	private Titlebar mTitleBar;
	private ScrollOverListView mListView;
	private ProgressBar mLoadingBar;
	private SearchAdapter mAdapter;
	/**
	 * Holds the last parsed page response. getLoadUrl reads it to find the next page number.
	 */
	private SearchContent mSearchContent;

	private String mChannelWid;
	private String mChannelName;
	/**
	 * Starts true and becomes false once a response has no videos or fails to parse. After that,
	 * onMore only hides the footer.
	 */
	private boolean mHasNextPage = true;

	public static void invoke(Context context, String wid, String name) {
		Intent intent = new Intent(context, ChannelResultActivity.class);
		intent.putExtra("wid", wid);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_channel_search);
		initExtra();
		// Without a wid the layout is shown, but no views are bound, nothing loads and no
		// listeners are set.
		if(!StringUtil.isNull(mChannelWid)) {
			initView();
			loadData();
			registListener();
			Analytics.getInstance().event("ec", "cid:" + mChannelWid);
		}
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
		super.onBackPressed();
	}

	private void initExtra() {
		mChannelWid = getIntent().getStringExtra("wid");
		mChannelName = getIntent().getStringExtra("name");
	}
	
	private void initView() {
		mListView = (ScrollOverListView) findViewById(R.id.sov_list);
		mLoadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		mTitleBar = (Titlebar) findViewById(R.id.title_bar);
		mAdapter = new SearchAdapter(this);
		// The wrapper animates rows as they appear and is what the list displays. Items are still
		// added to mAdapter, the wrapped adapter. setAbsListView gives the wrapper the list it
		// animates.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mAdapter.setRefer("pchannels");
		mAdapter.setCurChannelWid(mChannelWid);
		mTitleBar.setTitle(mChannelName);
		mTitleBar.setNavigationIcon(R.drawable.ic_video_play_back);
		mTitleBar.setRightIcon(R.drawable.ic_title_search);
	}
	
	private void registListener() {
		mTitleBar.getLeftRl().setOnClickListener(this);
		mTitleBar.getRightRl().setOnClickListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void showLoading(){
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	private void finishLoading(){
		mListView.loadMoreComplete();
		mLoadingBar.setVisibility(View.GONE);
	}

	private void loadData() {
		new LoadDataTask().execute(getLoadUrl());
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the title bar's left and right containers.
		if(v == mTitleBar.getLeftRl()){
			finish();
		}else if(v == mTitleBar.getRightRl()){
			GlobalSearchActivity.invoke(this, "pchannels");
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onMore() {
		if(mHasNextPage) {
			loadData();
		}else {
			mListView.setHideFooter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header count is subtracted from the row position to index the adapter's list. The
		// cast needs getList to return an ArrayList at runtime.
		PlayActivity.invoke(this, (ArrayList) mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pchannels", mChannelWid);
	}

	private String getLoadUrl() {
		// Before any response this requests page 1. After a response with currentPage 2, it
		// requests page 3. A failed parse sets mSearchContent to null, which would restart at 1.
		int page = mSearchContent == null ? 0 : mSearchContent.currentPage;
		ParamBuilder cb = new ParamBuilder();
		// The device MAC address from DeviceUtil is sent as "sid".
		cb.append("sid", DeviceUtil.getMacAddress());
		cb.append("size", 10);
		cb.append("page", page + 1);
		String url = String.format("http://videos.example/m/and/c/%s.json", mChannelWid);
		return WaquAPI.parseGetUrl(cb.getParamList(), url);
	}

	private final class LoadDataTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			showLoading();
		}
		
		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			final String url = urls[0];
			System.out.println("url = " + url);
			return ServiceManager.getNetworkService().getSync(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The load-more state and progress bar are cleared whatever the result.
			finishLoading();
			// The field is overwritten even when parsing returns null.
			mSearchContent = JsonUtil.fromJson(result, SearchContent.class);
			if(mSearchContent != null && !CommonUtil.isEmpty(mSearchContent.videoList)) {
				mAdapter.addAll(mSearchContent.videoList);
				mAdapter.notifyDataSetChanged();
				// The footer is shown after each non-empty page and hidden again on the last one.
				// For example, currentPage 3 with totalPage 3 hides it.
				mListView.setShowFooter();
				if(mSearchContent.currentPage >= mSearchContent.totalPage) {
					mListView.setHideFooter();
				}
			}else {
				// An empty or unparsable page hides the footer and stops further paging.
				mListView.setHideFooter();
				mHasNextPage = false;
			}
		}
	}
}
