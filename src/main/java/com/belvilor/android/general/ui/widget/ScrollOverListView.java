/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, reporting both through
 * OnPullDownListener. Dragging at the top moves the header through pull, release, refreshing and
 * done states; after onRefresh the caller must call refreshComplete to collapse it, and after
 * onMore must call loadMoreComplete to clear the footer spinner and allow the next load. Both
 * features stay off until setShowHeader or setShowFooter is called.
 */
package com.belvilor.android.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.general.R;

/**
 * 下拉刷新、底部加载更多的ListView
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Header states: dragging below the threshold, dragging past it, waiting for refreshComplete,
	 * and collapsed.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private View mHeaderView;
	private View mArrowIv;
	private View mHeaderPb;
	private TextView mTipsTv;
	private TextView mFooterTv;
	private View mFooterPb;
	private int mHeaderHeight;
	private int mState = DONE;
	/**
	 * Y where pulling started, or -1 while no pull is being tracked.
	 */
	private float mStartY = -1;
	private boolean mShowHeader;
	private boolean mShowFooter;
	private boolean mLoadingMore;
	private OnPullDownListener mOnPullDownListener;

	public ScrollOverListView(Context context) {
		super(context);
		init();
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Serves both as the pull threshold and as the negative top padding that hides the header
		// in DONE.
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_view_height);
		mHeaderView = inflater.inflate(R.layout.pull_down_header, this, false);
		mArrowIv = mHeaderView.findViewById(R.id.head_arrowImageView);
		mHeaderPb = mHeaderView.findViewById(R.id.head_progressBar);
		mTipsTv = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
		// Not selectable, so taps on the header are not item clicks.
		addHeaderView(mHeaderView, null, false);
		setHeaderState(DONE);

		View footerView = inflater.inflate(R.layout.pull_down_footer, this, false);
		mFooterTv = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		mFooterPb = footerView.findViewById(R.id.pulldown_footer_loading);
		footerView.setOnClickListener(this);
		addFooterView(footerView, null, false);
		// The footer stays in the list but hidden, with loading cleared, until setShowFooter.
		setHideFooter();
		setOnScrollListener(this);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/** 开启下拉刷新 */
	public void setShowHeader() {
		mShowHeader = true;
	}

	public void setShowFooter() {
		mShowFooter = true;
		mFooterTv.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		mShowFooter = false;
		mLoadingMore = false;
		mFooterTv.setVisibility(View.GONE);
		mFooterPb.setVisibility(View.GONE);
	}

	public void loadMoreComplete() {
		mLoadingMore = false;
		mFooterPb.setVisibility(View.GONE);
	}

	public void refreshComplete() {
		// Ignored unless a refresh is running, so it cannot reset a header that is still being
		// dragged.
		if (mState == REFRESHING) {
			setHeaderState(DONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches scroll the list normally and cannot start a second pull.
		if (mShowHeader && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records a start only when the first row is showing; otherwise -1 lets the move
				// below pick a start once the list reaches its top.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				// Halving adds resistance: 300px of finger travel moves the header 150px. While
				// mStartY is -1 this value is not used.
				int offset = (int) (ev.getY() - mStartY) / 2;
				if (mStartY >= 0 && offset > 0) {
					// With a 100px header, an offset of 100 or more arms release-to-refresh and
					// smaller offsets go back to pull, so dragging back up disarms it.
					setHeaderState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Top padding of offset minus height reveals the header gradually: offset 40
					// with height 100 gives -60, and past the height it adds space above it.
					mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Only an armed release triggers onRefresh; a short pull collapses back to done.
				if (mState == RELEASE_TO_REFRESH) {
					setHeaderState(REFRESHING);
					if (mOnPullDownListener != null) {
						mOnPullDownListener.onRefresh();
					}
				} else if (mState == PULL_TO_REFRESH) {
					setHeaderState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		mState = state;
		mArrowIv.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns around once release would refresh.
		mArrowIv.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mHeaderPb.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL_TO_REFRESH) {
			mTipsTv.setText(R.string.pull_to_refresh_pull_label);
		} else if (state == RELEASE_TO_REFRESH) {
			mTipsTv.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			mTipsTv.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding shows exactly the full header while refreshing, however far it was
			// pulled.
			mHeaderView.setPadding(0, 0, 0, 0);
		} else {
			// Negative padding equal to its height hides the header above the first row.
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is visible
		// after scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	private void loadMore() {
		// mLoadingMore blocks repeat calls from scrolling and footer taps until loadMoreComplete
		// or setHideFooter clears it.
		if (mShowFooter && !mLoadingMore && mOnPullDownListener != null) {
			mLoadingMore = true;
			mFooterPb.setVisibility(View.VISIBLE);
			mOnPullDownListener.onMore();
		}
	}

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
