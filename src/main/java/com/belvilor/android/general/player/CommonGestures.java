/*
 * Routes a view's touch events to a scale detector for multi-finger input and to a gesture
 * detector otherwise, turning them into TouchListener callbacks. A drag reports onGestureBegin on
 * its first scroll, and each up or cancel reports onGestureEnd. Scale callbacks carry phase 0 at
 * start, 1 while scaling and 2 at the end. The owner must forward its onTouchEvent and set a
 * listener first, since without one every event is refused.
 */
package com.belvilor.android.general.player;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 播放器手势: 左侧上下滑动调亮度, 右侧上下滑动调音量, 左右滑动调进度, 单击/双击/长按/缩放
 */
public class CommonGestures {

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private Context mContext;
	private TouchListener mListener;

	public interface TouchListener {
		public void onGestureBegin();

		public void onGestureEnd();

		public void onLeftSlide(float percent);

		public void onRightSlide(float percent);

		public void onHorizontalSlide(float percent, boolean isFromLeft);

		public void onSingleTap();

		public void onDoubleTap();

		public void onScale(float scaleFactor, int phase);

		public void onLongPress();

		public void onMidVertical();
	}

	public CommonGestures(Context context) {
		mContext = context;
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setTouchListener(TouchListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			return false;
		}
		// Multi-finger events try scaling first; if the scale detector does not consume them they
		// still reach the gesture detector.
		if (event.getPointerCount() > 1 && mScaleDetector.onTouchEvent(event)) {
			return true;
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		// ACTION_MASK strips the pointer index bits so the comparison sees the bare action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Fires on every up or cancel, even after a plain tap with no onGestureBegin, so
			// listeners must accept an end without a begin.
			mListener.onGestureEnd();
		}
		return handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private boolean mDown;

		@Override
		public boolean onDown(MotionEvent e) {
			// Arms mDown so only the first scroll of this touch sequence reports onGestureBegin;
			// returning true marks the down as handled for the owning view.
			mDown = true;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A scroll missing either event is ignored rather than measured.
			if (e1 == null || e2 == null) {
				return false;
			}
			if (mDown) {
				mListener.onGestureBegin();
				mDown = false;
			}
			// Zones and percents use the full display size, not the view's size.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			float dx = e2.getX() - e1.getX();
			// dy is positive when the finger moves up, because screen y grows downward.
			float dy = e1.getY() - e2.getY();
			// Vertical wins when vertical travel is more than half the horizontal: dx 100 and dy
			// 60 give 120 > 100, so vertical.
			if (Math.abs(dy) * 2 > Math.abs(dx)) {
				//上下滑动: 百分比从手势开始累计
				if (e1.getX() < dm.widthPixels / 3f) {
					// The percent is total travel since the down over screen height, e.g. 192px up
					// on a 1920px screen gives 0.1; the zone comes from where the finger went
					// down.
					mListener.onLeftSlide(dy / dm.heightPixels);
				} else if (e1.getX() > dm.widthPixels * 2 / 3f) {
					mListener.onRightSlide(dy / dm.heightPixels);
				} else {
					mListener.onMidVertical();
				}
			} else {
				//左右滑动: 百分比为本次移动的距离
				float percent = -distanceX / dm.widthPixels;
				// Unlike the vertical case this is the step since the previous scroll event,
				// negated so moving right is positive: 10px right on a 1080px screen gives about
				// 0.0093 and isFromLeft true.
				mListener.onHorizontalSlide(percent, percent > 0);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The confirmed form waits out the double-tap window, so a double tap does not also
			// fire onSingleTap.
			mListener.onSingleTap();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mListener.onDoubleTap();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			mListener.onLongPress();
		}
	}

	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// A factor of 0 with phase 0 marks the start of a pinch.
			mListener.onScale(0, 0);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Phase 1 passes the factor since the previous scale event, not the total since the
			// pinch began.
			mListener.onScale(detector.getScaleFactor(), 1);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			mListener.onScale(0, 2);
		}
	}
}
