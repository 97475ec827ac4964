/*
 * Shows one of three states over a list: a progress bar while loading, nothing when complete, or
 * an error image and text that retry on tap. setStatus drives all visibility, and a tap in the
 * error state switches back to loading before asking the listener to reload.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.android.general.R;

/**
 * 列表上的加载状态：加载中 / 完成(隐藏) / 网络错误(点击重试)
 */
public class LoadStatusView extends FrameLayout implements View.OnClickListener {

	public enum Status {
		STATUS_LOADING, STATUS_COMPLETION, STATUS_NET_ERROR
	}

	private View mLoadingView;
	private View mErrorView;
	private View mErrorTv;
	private Status mStatus;
	private OnLoadErrorListener mLoadErrorListener;

	public LoadStatusView(Context context) {
		super(context);
		init();
	}

	public LoadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_load_status, this);
		mLoadingView = findViewById(R.id.pb_loading);
		mErrorView = findViewById(R.id.iv_error_view);
		mErrorTv = findViewById(R.id.tv_no_data);
		setOnClickListener(this);
		// Starts hidden with mStatus still null, so taps do nothing until the first setStatus.
		setVisibility(View.GONE);
	}

	public void setLoadErrorListener(OnLoadErrorListener listener) {
		mLoadErrorListener = listener;
	}

	public void setStatus(Status status) {
		mStatus = status;
		// The whole view is shown for loading and error and gone only on completion.
		setVisibility(status == Status.STATUS_COMPLETION ? View.GONE : View.VISIBLE);
		mLoadingView.setVisibility(status == Status.STATUS_LOADING ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(status == Status.STATUS_NET_ERROR ? View.VISIBLE : View.GONE);
		// The error text copies the error image's visibility, so both appear only in
		// STATUS_NET_ERROR.
		mErrorTv.setVisibility(mErrorView.getVisibility());
	}

	@Override
	public void onClick(View v) {
		if (mStatus == Status.STATUS_NET_ERROR && mLoadErrorListener != null) {
			// Switching to loading first makes a second tap during the retry fall through, since
			// the state is no longer the error one.
			setStatus(Status.STATUS_LOADING);
			mLoadErrorListener.onError();
		}
	}

	public interface OnLoadErrorListener {
		void onError();
	}
}
