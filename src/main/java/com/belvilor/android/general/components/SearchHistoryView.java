/*
 * Shows saved search keywords as a vertical stack of rows, with a one-pixel divider between rows
 * and an expand/collapse row when there are more than five entries. setHistoryKeywords stores the
 * list, resets to the collapsed state and rebuilds every child view through layoutItems; each
 * later state change rebuilds again from scratch. The view is its own click handler. A tap on a
 * keyword row reports the keyword through OnSearchKeywordListener. A tap on a row's delete icon
 * removes the keyword from SearchHistoryDao and from the stored list, then rebuilds. The toggle
 * row flips mExpandAll.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;

import java.util.List;

/**
 * 搜索历史/搜索建议
 */
public class SearchHistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Number of rows shown while collapsed; any list longer than this also gets the toggle row.
     */
    private static final int SHOW_MAX_SIZE = 5;

    /**
     * Same list object the caller passed in, so deletions made here change the caller's list and
     * it must support remove.
     */
    private List<SearchHistory> mSearchHistories;//显示的历史记录

    private OnSearchKeywordListener mSearchKeywordListener;

    /**
     * Reset to false by every setHistoryKeywords call, so a new list always starts collapsed.
     */
    private boolean mExpandAll = false; //是否显示全部历史记录

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnSearchKeywordListener(OnSearchKeywordListener listener) {
        this.mSearchKeywordListener = listener;
    }

    public void setHistoryKeywords(List<SearchHistory> sugg) {
        mSearchHistories = sugg;
        mExpandAll = false;
        layoutItems();
    }

    /**
     * Rebuilds all children from mSearchHistories. With seven entries collapsed it adds five rows,
     * four dividers, then a divider and the toggle row, eleven children in all. Expanded, it adds
     * seven rows and six dividers, then the same divider and toggle row.
     */
    private void layoutItems() {
        removeAllViews();
        if (!isEmptyKeywords()) {
            int showSize;
            if (mExpandAll) {
                showSize = mSearchHistories.size();
            } else {
                if (mSearchHistories.size() > SHOW_MAX_SIZE) {
                    showSize = SHOW_MAX_SIZE;
                } else {
                    showSize = mSearchHistories.size();
                }
            }

            View itemView;
            for (int i = 0; i < showSize; i++) {
                itemView = createItemView(i);
                // A divider goes only between rows, never above the first one.
                if (i > 0) {
                    addView(createLineView());
                }
                addView(itemView);
            }
            // Checks the full list size, not showSize, so the toggle row also stays while expanded
            // and then reads as collapse.
            if (mSearchHistories.size() > SHOW_MAX_SIZE) {
                addView(createLineView());
                addView(createMoreItemView());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Keyword rows, their delete icons and the toggle row all route here; they are told apart
        // by view id.
        int id = view.getId();
        switch (id) {
            case R.id.more_search_keyword:
                if (!mExpandAll) {
                    mExpandAll = true;
                    layoutItems();
                } else {
                    mExpandAll = false;
                    layoutItems();
                }
                break;
            case R.id.img_delete:
                // The tag is the row position set in createItemView. It matches mSearchHistories
                // only because every change rebuilds the rows.
                int index = (Integer) view.getTag();
                String keyword = mSearchHistories.get(index).keyword;
                SearchHistoryDao.getInstance().delete(keyword);
                // Removes the keyword from the shown list as well as from storage; otherwise the
                // rebuild below would show it again.
                deleteLocal(keyword);
                layoutItems();
                // onDeleteEmpty is only called once the last keyword has been deleted.
                if (mSearchKeywordListener != null && isEmptyKeywords()) {
                    mSearchKeywordListener.onDeleteEmpty(true);
                }
                break;
            default:
                // Any other clicked view is a keyword row, whose tag holds its position.
                index = (Integer) view.getTag();
                if (mSearchKeywordListener != null && !isEmptyKeywords()) {
                    mSearchKeywordListener.onSearch(mSearchHistories.get(index).keyword);
                }
                break;
        }
    }

    /**
     * 删除本地变量关键词
     */
    private void deleteLocal(String keyword) {
        // Removes only the first entry whose keyword matches; later duplicates stay in the list.
        for (int i = 0; !isEmptyKeywords() && i < mSearchHistories.size(); i++) {
            if (mSearchHistories.get(i).keyword.equals(keyword)) {
                mSearchHistories.remove(i);
                break;
            }
        }
    }

    private boolean isEmptyKeywords() {
        return mSearchHistories == null || mSearchHistories.size() == 0;
    }

    /**
     * Tags both the row and its delete icon with the same position, so either click can find the
     * keyword.
     */
    private View createItemView(int index) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(getContext(), 50));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_history, null);
        view.setLayoutParams(lp);
        TextView tv = (TextView) view.findViewById(R.id.tv_history_keyword);
        ImageView imgDelete = (ImageView) view.findViewById(R.id.img_delete);
        imgDelete.setTag(index);
        //数据
        view.setTag(index);
        imgDelete.setOnClickListener(this);
        tv.setText(mSearchHistories.get(index).keyword);
        view.setOnClickListener(this);
        return view;
    }

    private View createLineView() {
        View lineView = new View(getContext());
        lineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        lineView.setBackgroundResource(R.color.light_gray);
        return lineView;
    }

    /**
     * Reuses the history row layout with the delete icon hidden. The text shows collapse_more
     * while expanded and expand_more while collapsed.
     */
    private View createMoreItemView() {
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_history, null);
        moreView.setId(R.id.more_search_keyword);
        TextView tv = (TextView) moreView.findViewById(R.id.tv_history_keyword);
        View imgDelete = moreView.findViewById(R.id.img_delete);
        imgDelete.setVisibility(View.GONE);
        if (mExpandAll) {
            tv.setText(R.string.collapse_more);
        } else {
            tv.setText(R.string.expand_more);
        }
        moreView.setOnClickListener(this);
        return moreView;
    }

    /**
     * Implemented by the screen that hosts this view. onSearch gets the tapped keyword.
     * onDeleteEmpty(true) reports that deleting has left no history.
     */
    public interface OnSearchKeywordListener {
        void onSearch(String keyword);

        void onDeleteEmpty(boolean empty);
    }
}
