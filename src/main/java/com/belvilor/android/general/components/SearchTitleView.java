/*
 * Search bar that suggests keywords while the user types. Each text change not caused by
 * setKeyword calls getHistory. getHistory first fills SearchAdapter with matching local history
 * from SearchHistoryDao, then starts a SearchTipTask that fetches suggestions over the network.
 * When the task ends, its results are merged into the adapter's list without duplicates, and the
 * list area is shown or hidden. Only the most recent task updates the UI, because starting a new
 * one cancels any unfinished one. The delete icon clears the field and is visible only while there
 * is text.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.ui.adapters.AbsListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索顶部标题栏
 */
public class SearchTitleView extends LinearLayout implements View.OnClickListener {
    public SearchHistoryDao mSearchHistoryDao;
    public Button mSearchBtn;
    public ListView mSearchTipListView;
    public SearchAdapter mSearchAdapter;
    public ViewGroup mListArea;
    public EditText mKeywordEdit;
    public ImageView mBackImg;
    private ImageView mDeleteImg;           //删除按钮（右）

    private SearchTipTask mSearchTipTask;

    /**
     * Lets setKeyword change the text without starting a query. It is cleared before the change
     * and set back to true by the next afterTextChanged.
     */
    private boolean mInvokeListener = true; //文字变化执行回调

    /**
     * Set back to true by every getHistory call, so setShowSearchResult(false) only hides the list
     * when it is called after the query has started.
     */
    private boolean mShowSearchResult = true;//是否显示匹配结果

    public SearchTitleView(Context context) {
        super(context);
        init();
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSearchHistoryDao = SearchHistoryDao.getInstance();
        mSearchAdapter = new SearchAdapter(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.include_search_title_view, this);
        mBackImg = (ImageView) findViewById(R.id.img_back);
        mKeywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        mSearchTipListView = (ListView) findViewById(R.id.lv_search_tips);
        mListArea = (ViewGroup) findViewById(R.id.v_list_area);
        mDeleteImg = (ImageView) findViewById(R.id.img_delete);
        mSearchTipListView.setAdapter(mSearchAdapter);
        mKeywordEdit.addTextChangedListener(mTextWatcher);
        mDeleteImg.setOnClickListener(this);
    }

    /**
     * An empty keyword clears the adapter and hides the list area at once. A task is still started
     * with the empty keyword, and its suggestions are then not merged if the cleared adapter
     * returns no list.
     */
    public void getHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mSearchAdapter.clean();
            mSearchAdapter.notifyDataSetChanged();
            mListArea.setVisibility(View.GONE);
        } else {
            List<SearchHistory> results = mSearchHistoryDao.like(keyword);
            mSearchAdapter.setList(results);
        }

        // Cancelling with AsyncTask means onPostExecute is not called for that task, so a slow
        // older response cannot overwrite newer results.
        if (mSearchTipTask != null && mSearchTipTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchTipTask.cancel(true);
        }
        mShowSearchResult = true;
        mSearchTipTask = new SearchTipTask();
        mSearchTipTask.execute(keyword);
    }

    public void setKeyword(String keyword) {
        mInvokeListener = false;
        // setText fires the watcher synchronously, so the flag is read and restored within this
        // call.
        mKeywordEdit.setText(keyword);
    }

    public void setShowSearchResult(boolean show) {
        mShowSearchResult = show;
    }

    @Override
    public void onClick(View view) {
        if (view == mDeleteImg) {
            mKeywordEdit.setText("");
        }
    }

    public class SearchAdapter extends AbsListAdapter<SearchHistory> {

        public SearchAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchHistory getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Suggestion rows reuse the history layout with the delete icon hidden, so they can
            // only be tapped, not deleted.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_history, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_history_keyword);
            view.findViewById(R.id.img_delete).setVisibility(View.GONE);
            SearchHistory his = getItem(position);
            if (his != null) {
                tv.setText(his.keyword);
            }
            return view;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence keyword, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence keyword, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable keyword) {

            // Shows the clear icon only while the field holds text.
            if (keyword.length() > 0) {
                mDeleteImg.setVisibility(View.VISIBLE);
            } else {
                mDeleteImg.setVisibility(View.GONE);
            }

            // A change made by setKeyword consumes the flag here instead of querying.
            if (mInvokeListener) {
                getHistory(keyword.toString());
            } else {
                mInvokeListener = true;
            }
        }
    };


    /**
     * 搜索关键字
     */
    private class SearchTipTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The typed keyword is sent as the q parameter; the response body is handed to
            // onPostExecute as a string.
            String q = params[0];
            ParamBuilder pb = new ParamBuilder();
            pb.append("q", q);
            System.out.println("url = " + WaquAPI.parseGetUrl(pb.getParamList(), "http://video.example/m/and/ss.json"));
            return ServiceManager.getNetworkService().getSync(WaquAPI.parseGetUrl(pb.getParamList(), "http://video.example/m/and/ss.json"));
        }

        @Override
        protected void onPostExecute(String s) {
            // Expects a JSON object whose "suggestion" key holds an array of strings. If parsing
            // gives null, nothing is merged, but visibility is still updated from the local
            // results.
            Map<String, List<String>> map = JsonUtil.fromJson(s, new TypeToken<Map<String, List<String>>>() {
            }.getType());
            if (map != null) {
                List<SearchHistory> tmpList = toSearchHistories(map.get("suggestion"));
                addResults(mSearchAdapter.getList(), tmpList);
            }
            //搜索结果为空的时候，不显示结果列表
            if (!mShowSearchResult) {
                mListArea.setVisibility(View.GONE);
            } else {
                if (mSearchAdapter.getList() == null || mSearchAdapter.getList().size() == 0) {
                    mListArea.setVisibility(View.GONE);
                } else {
                    mListArea.setVisibility(View.VISIBLE);
                }
            }

            mSearchAdapter.notifyDataSetChanged();
        }

        /**
         * Returns null for a missing suggestion array, which addResults treats as nothing to add.
         */
        private List<SearchHistory> toSearchHistories(List<String> keywords) {
            List<SearchHistory> list = null;
            if (keywords != null) {
                list = new ArrayList<SearchHistory>();
                for (int i = 0; i < keywords.size(); i++) {
                    list.add(new SearchHistory(keywords.get(i)));
                }
            }
            return list;
        }

        /**
         * For each existing entry it drops the first suggestion with the same keyword, then
         * appends what is left. For example, olds [a, b] and news [b, c] become [a, b, c]. Nothing
         * is added if either list is null.
         */
        private void addResults(List<SearchHistory> olds, List<SearchHistory> news) {
            if (olds != null && news != null) {
                for (int i = 0; i < olds.size(); i++) {
                    SearchHistory his = olds.get(i);
                    for (int j = 0; j < news.size(); j++) {
                        if (news.get(j).keyword.equals(his.keyword)) {
                            news.remove(j);
                            break;
                        }
                    }
                }
                olds.addAll(news);
            }
        }
    }
}
