/*
 * Lays out every adapter item in one horizontal row with no recycling or scrolling; setSpacing
 * must come before setAdapter, because spacing is applied only while the views are built.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列适配器各项的LinearLayout
 */
public class LinearListView extends LinearLayout {

	private int mSpacing;

	public LinearListView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
	}

	public void setAdapter(ListAdapter adapter) {
		// Rebuilds the row from scratch on each call; later adapter changes are not observed, so
		// call setAdapter again to refresh.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				// Only gaps get the margin: three items with spacing 8 give margins 0, 8 and 8.
				lp.leftMargin = mSpacing;
			}
			// A null convertView means the adapter builds a fresh view for each item.
			addView(adapter.getView(i, null, this), lp);
		}
	}
}
