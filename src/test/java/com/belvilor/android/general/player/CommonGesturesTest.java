/*
 * Sends synthetic touch sequences to CommonGestures and records each TouchListener callback in one
 * string, to check how gestures map: vertical drags on the left and right sides, a horizontal
 * drag, and a tap. Coordinates are given as fractions of the display size, and the main looper is
 * advanced at the end so the delayed single-tap callback can fire.
 */
package com.belvilor.android.general.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonGesturesTest {

	/**
	 * Recorder appends each word with a trailing space and swipe appends "| " after each drag, so
	 * the expected string reads gesture by gesture.
	 */
	private final StringBuilder calls = new StringBuilder();
	private CommonGestures gestures;
	private int w, h;

	@Test
	public void sideSwipesSetBrightnessAndVolumeSidewaysSeeksAndTapIsSingle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		gestures = new CommonGestures(activity);
		gestures.setTouchListener(new Recorder());

		swipe(0.1f, 0.8f, 0.1f, 0.3f); // 左侧上滑: 亮度 +50%
		swipe(0.9f, 0.3f, 0.9f, 0.8f); // 右侧下滑: 音量 -50%
		swipe(0.2f, 0.5f, 0.6f, 0.5f); // 向右滑: 快进屏宽的40%
		swipe(0.5f, 0.5f, 0.5f, 0.5f); // 单击
		// The tap records "end" at once and "single" only after this second of looper time, which
		// is why "end single" closes the string.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("begin left:50 end | begin right:-50 end | begin horizontal:40,true end | end single", calls.toString().trim());
	}

	private void swipe(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		// DOWN at t, MOVE 50 ms later only when the point changes, UP at t + 60; a tap therefore
		// sends DOWN and UP at the same place.
		gestures.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
		if (x1 != x2 || y1 != y2) {
			gestures.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
		}
		gestures.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
		if (x1 != x2 || y1 != y2) {
			calls.append("| ");
		}
	}

	private class Recorder implements CommonGestures.TouchListener {
		private void add(String s) {
			calls.append(s).append(' ');
		}

		private int pct(float p) {
			// Rounds to a whole percent, e.g. 0.4 gives 40 and -0.5 gives -50, so float error in
			// the fractions does not reach the string.
			return Math.round(p * 100);
		}

		public void onGestureBegin() { add("begin"); }
		public void onGestureEnd() { add("end"); }
		public void onLeftSlide(float percent) { add("left:" + pct(percent)); }
		public void onRightSlide(float percent) { add("right:" + pct(percent)); }
		public void onHorizontalSlide(float percent, boolean isFromLeft) { add("horizontal:" + pct(percent) + "," + isFromLeft); }
		public void onSingleTap() { add("single"); }
		public void onDoubleTap() { add("double"); }
		public void onScale(float scaleFactor, int phase) { add("scale"); }
		public void onLongPress() { add("long"); }
		public void onMidVertical() { add("mid"); }
	}
}
