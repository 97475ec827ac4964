/*
 * Builds reusable view animations: two half-turn rotations about the view's own center that undo
 * each other, and a looping four-frame drawable animation whose frames are looked up by resource
 * name.
 */
package com.belvilor.android.general.ui.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtils {
	
	public static RotateAnimation createReverseAnimation() {
		return new RotateAnimation(-180, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}
	
	public static RotateAnimation createPopAnimation() {
		return new RotateAnimation(0.0f, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}
	
	/**
	 * Frames ic_search_ap_1 to ic_search_ap_4 show for 200 ms each, so one loop lasts 800 ms; a
	 * missing name gives id 0, and getDrawable then throws.
	 */
	public static AnimationDrawable searchFrameAnimation(Context context) {
		AnimationDrawable anim = new AnimationDrawable();
		for (int i = 1; i <= 4; i++) {
			int id = context.getResources().getIdentifier(
					"ic_search_ap_" + i, "drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(id);
			anim.addFrame(drawable, 200);
		}
		anim.setOneShot(false);
		return anim;
	}
	
}
