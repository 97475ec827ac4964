// Stands in for Vitamio's io.vov.vitamio.widget.MediaController (Vitamio is served by no registry): the controller
// bar declared in the layout, with the file name and the shown/hidden listeners. VideoView toggles it on a tap.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaController extends FrameLayout {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileName(String name) {
		View v = findViewById(getResources().getIdentifier("mediacontroller_file_name", "id", getContext().getPackageName()));
		if (v instanceof TextView) {
			((TextView) v).setText(name);
		}
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	void toggle() {
		boolean show = getVisibility() != VISIBLE;
		setVisibility(show ? VISIBLE : GONE);
		if (show && mShownListener != null) {
			mShownListener.onShown();
		} else if (!show && mHiddenListener != null) {
			mHiddenListener.onHidden();
		}
	}
}
