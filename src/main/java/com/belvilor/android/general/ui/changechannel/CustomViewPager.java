/*
 * Adds tap detection to ViewPager: a down and up within the touch slop fire OnSingleTouchListener,
 * while the event still goes on to normal paging.
 */
package com.belvilor.android.general.ui.changechannel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 能识别单击的ViewPager
 */
public class CustomViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;
	private OnSingleTouchListener mOnSingleTouchListener;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Both axes must move less than the slop: with slop 16px, moving 10px right and 5px
			// down is a tap, and 20px right is not.
			if (Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop
					&& mOnSingleTouchListener != null) {
				mOnSingleTouchListener.onSingleTouch();
			}
		}
		// Always delegated, so swipes still page and a tap still reaches the pager.
		return super.onTouchEvent(ev);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
