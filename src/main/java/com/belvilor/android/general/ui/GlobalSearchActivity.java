/*
 * Search entry screen. The title view supplies the keyword box, the suggestion list and the
 * history store. Every search request ends in handlerSearch, whether from the keyboard action, the
 * search button, a suggestion row or the history view. handlerSearch saves the keyword and opens
 * SearchResultActivity with the refer value from invoke. Hot keywords are fetched once at creation
 * by HotsTask. The history area is rebuilt on every resume, so keywords saved before leaving show
 * up on return.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.SearchHistoryView;
import com.belvilor.android.general.components.SearchHotsView;
import com.belvilor.android.general.components.SearchTitleView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalSearchActivity extends Activity implements View.OnClickListener,
		SearchHistoryView.OnSearchKeywordListener, AdapterView.OnItemClickListener {

	private SearchTitleView mSearchTitleView;
	
	private ViewGroup mSearchHistoryArea;
	private SearchHistoryView mSearchHistoryView;
	
	private ViewGroup mSearchHotsArea;
	private SearchHotsView mSearchHotsView;
	
	/**
	 * The refer value from the launching intent, forwarded with each search. It is only read
	 * inside handlerSearch, so setting it after setSearchHots starts is enough.
	 */
	private String mRefer;
	
	private TextView.OnEditorActionListener mEditorActionListener =  new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes the Enter key-up without searching. Actions with a null
			// event, such as soft-keyboard actions, fall through and search.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				return true;//回车键按下时已搜索
			}
			String q = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(q);
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_global_search);
		initView();
		registerListeners();
		setSearchHots();
		mRefer = getIntent().getStringExtra("refer");
	}

	@Override
	public void onResume() {
		super.onResume();
		setSearchHistory();
	}
	
	private void initView() {
		mSearchTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
		
		mSearchHistoryArea = (ViewGroup) findViewById(R.id.v_history_area);
		mSearchHistoryView = (SearchHistoryView) findViewById(R.id.v_search_history);
		
		mSearchHotsArea = (ViewGroup) findViewById(R.id.v_hot_area);
		mSearchHotsView = (SearchHotsView) findViewById(R.id.v_search_hot);
	}

	private void registerListeners() {
		mSearchTitleView.mBackImg.setOnClickListener(this);
		mSearchTitleView.mSearchBtn.setOnClickListener(this);
		mSearchHistoryView.setOnSearchKeywordListener(this);
		mSearchTitleView.mSearchTipListView.setOnItemClickListener(this);
		mSearchTitleView.mKeywordEdit.setOnEditorActionListener(mEditorActionListener);
	}

	public static void invoke(Context context, String refer) {
		Intent intent = new Intent(context, GlobalSearchActivity.class);
		intent.putExtra("refer", refer);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id, so only the back image and the search button react.
		if (v.getId() == R.id.img_back) {
			handlerBack();
		} else if (v.getId() == R.id.btn_search) {
			String q = mSearchTitleView.mKeywordEdit.getText().toString();
			handlerSearch(q);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchHistory hi = mSearchTitleView.mSearchAdapter.getItem(position);
		// A null suggestion item is ignored.
		if (hi != null) {
			handlerSearch(hi.keyword);
		}
	}

	@Override
	public void onBackPressed() {
		handlerBack();
	}

	private void handlerBack() {
		// The first back press closes the suggestion list if it is open. Only a later press
		// finishes the activity.
		if (mSearchTitleView.mListArea.getVisibility() == View.VISIBLE) {
			mSearchTitleView.mListArea.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	private void handlerSearch(String q) {
		// TextUtils.isEmpty covers both null and "", so neither is saved or searched. A
		// whitespace-only keyword passes this check.
		if(TextUtils.isEmpty(q)) {
			CommonUtil.showToast(this, R.string.search_search_tips, Toast.LENGTH_SHORT);
		}else {
			// The keyword is saved before the results screen opens, so onResume shows it on
			// return.
			mSearchTitleView.mSearchHistoryDao.save(q);
			SearchResultActivity.invoke(this, q, mRefer);
		}
	}

	@Override
	public void onDeleteEmpty(boolean isEmpty) {
		// The history area is hidden only when the history view reports it is now empty. A false
		// value leaves it as it is.
		if (isEmpty) {
			mSearchHistoryArea.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSearch(String q) {
		handlerSearch(q);
	}
	
	private void setSearchHistory() {
		List<SearchHistory> sh = mSearchTitleView.mSearchHistoryDao.getAll(SearchHistory.class);
		// A null or empty history list hides the whole history area.
		if(sh != null && sh.size() != 0) {
			mSearchHistoryView.setHistoryKeywords(sh);
			mSearchHistoryArea.setVisibility(View.VISIBLE);
		}else {
			mSearchHistoryArea.setVisibility(View.GONE);
		}
	}
	
	private void setSearchHots() {
		new HotsTask().execute();
	}
	
	private class HotsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			pb.append("sid", DeviceUtil.getMacAddress());
			// Sends the same MAC-based "sid" as the channel list and fetches synchronously on the
			// background thread.
			return ServiceManager.getNetworkService().getSync(WaquAPI.parseGetUrl(pb.getParamList(), "http://videos.example/m/and/hq.json"));
		}
		
		@Override
		protected void onPostExecute(String result) {
			System.out.println("host = " + result);
			// A null or empty response hides the hot area.
			if(TextUtils.isEmpty(result)) {
				mSearchHotsArea.setVisibility(View.GONE);
			}else {
				Map<String, Map<String, String>> hots;
				List<String> hs = new ArrayList<String>();
				// The body is read as an object whose "queryList" member maps strings to strings.
				// Only the keys are kept, in the map's iteration order. For example,
				// {"queryList":{"a":"1","b":"2"}} yields a and b.
				hots = JsonUtil.fromJson(result, new TypeToken<Map<String, Map<String, String>>>(){}.getType());
				if(hots != null && hots.get("queryList") != null) {
					Set<Map.Entry<String, String>> es = hots.get("queryList").entrySet();
					Iterator<Map.Entry<String, String>> it = es.iterator();
					while(it.hasNext()) {
						hs.add(it.next().getKey());
					}
				}
				// If no keys were found, including a missing "queryList" or an unparsable body,
				// the hot area is hidden.
				if(hs.size() != 0) {
					mSearchHotsView.setHotKeywords(hs);
					mSearchHotsArea.setVisibility(View.VISIBLE);
				}else {
					mSearchHotsArea.setVisibility(View.GONE);
				}
			}
		}
		
	}

}
