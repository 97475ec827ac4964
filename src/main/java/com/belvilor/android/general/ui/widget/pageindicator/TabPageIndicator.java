/*
 * Builds a scrolling row of text tabs, one per ViewPager page, titled by the adapter, which must
 * implement TitleProvider. Tab clicks set the pager's item, and the pager's selection comes back
 * through onPageSelected to setCurrentItem, which marks the selected tab and scrolls it to the
 * centre. Other page callbacks go to an optional listener, and scrolling tells
 * OnHandleLeftTabListener whether the first tab has left view.
 */
package com.belvilor.android.general.ui.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.general.R;

/**
 * 标签页指示器：每页一个标签，点击标签切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnHandleLeftTabListener mLeftTabListener;
    private int mSelectedTabIndex;
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The tag holds the tab's page index, set when the tabs are built.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // Wrap-content width lets the tab row grow wider than this view so it can scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnHandleLeftTabListener(OnHandleLeftTabListener listener) {
        mLeftTabListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View first = mTabLayout.getChildAt(0);
        // l is the scroll offset; show becomes true once it reaches the first tab's right edge,
        // e.g. tab right edge 120 and scroll 120.
        if (mLeftTabListener != null && first != null) {
            //第一个标签滑出屏幕时显示左侧固定标签
            mLeftTabListener.handleLeftTab(l >= first.getRight());
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        // Cancels a pending scroll so only the latest selection moves the row.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Target x centres the tab: left 300, width 100 and view width 500 give 300 - 200
                // = 100.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Replaces the pager's existing listener; outside code should register through
        // setOnPageChangeListener here.
        view.setOnPageChangeListener(this);
        mViewPager = view;
        // Builds the tabs at once, so the pager must already have its adapter.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // The cast fails unless the adapter implements TitleProvider.
        TitleProvider titles = (TitleProvider) adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.vpi__tab, mTabLayout, false);
            tab.setText(titles.getTitle(i));
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab);
        }
        // Clamps after the page count shrinks: index 5 with 3 pages becomes 2; with 0 pages it
        // becomes -1, so no tab is selected or scrolled to.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Marks only the tab at item as selected and clears the rest.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        // The range check keeps animateToTab away from a missing child.
        if (item >= 0 && item < mTabLayout.getChildCount()) {
            animateToTab(item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes run back through setCurrentItem so the highlight and scroll follow; handing the
        // pager the item it already shows does not fire this callback again, so there is no loop.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    public interface OnHandleLeftTabListener {
        void handleLeftTab(boolean show);
    }
}
