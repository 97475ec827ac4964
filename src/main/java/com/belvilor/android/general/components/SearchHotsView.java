/*
 * Shows each keyword as one row built from the search-history item layout with its delete button
 * hidden; tapping a row passes its keyword to the hosting context. That context must implement
 * SearchHistoryView.OnSearchKeywordListener or the click throws ClassCastException.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.general.R;

import java.util.List;

/**
 * 热门搜索词，点击即搜索该词
 */
public class SearchHotsView extends LinearLayout implements View.OnClickListener {

    public SearchHotsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public SearchHotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setHotKeywords(List<String> keywords) {
        removeAllViews();
        // keywords must not be null; an empty list just leaves the view empty after clearing the
        // old rows.
        for (int i = 0; i < keywords.size(); i++) {
            // Inflating with attachToRoot false keeps this layout's params for the row, and
            // addView below attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_history, this, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_history_keyword);
            view.findViewById(R.id.img_delete).setVisibility(View.GONE);
            tv.setText(keywords.get(i));
            // The tag carries the keyword to onClick, so one listener serves every row.
            view.setTag(keywords.get(i));
            view.setOnClickListener(this);
            addView(view);
        }
    }

    /**
     * The cast is on getContext() itself, so the view must be inflated with that listener as its
     * context.
     */
    @Override
    public void onClick(View view) {
        ((SearchHistoryView.OnSearchKeywordListener) getContext()).onSearch((String) view.getTag());
    }
}
