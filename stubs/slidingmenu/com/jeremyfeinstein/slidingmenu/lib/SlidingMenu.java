/*
 * Stand-in for the SlidingMenu library (jfeinstein10), which no registry serves: a frame that holds the
 * menu behind and the content above, with only the members MainActivity and the fragments call.
 * The menu shows or hides at once; there is no drag, shadow or animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mMenu;
	private View mContent;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(int layoutId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		mMenu.setVisibility(View.GONE);
		addView(mMenu);
	}

	public void setContent(int layoutId) {
		mContent = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(mContent, 0);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (mMenu != null && mSlidingEnabled) {
			mMenu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
