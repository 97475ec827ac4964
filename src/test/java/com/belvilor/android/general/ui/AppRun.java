/*
 * Helpers for Robolectric UI tests. start drives LaunchActivity into MainActivity; menu and screen
 * reach menu pages; network sets the active connection; longPress and find work on views; idle and
 * waitFor move time forward. idle interleaves real sleeps with main-looper time, so background
 * threads and posted messages advance together. The other helpers call idle after acting, so their
 * effects have settled before they return.
 */
package com.belvilor.android.general.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.Constants;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * 测试用: 按应用自己的方式启动主界面, 点左侧菜单, 等待后台线程与主线程消息
 */
public class AppRun {

	/**
	 * 非首次启动: LaunchActivity 把 poll_show_tab_index 交给 MainActivity
	 */
	public static MainActivity start(int tabIndex) {
		// 手机剩余 1G
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		// 262144 blocks of 4096 bytes is 1 GiB, set for both external storage and the root
		// directory.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 262144, 262144);
		// APP_INITED true makes this a repeat launch; the activity LaunchActivity starts next
		// supplies the intent for MainActivity.
		PrefsUtil.saveBooleanPrefs(Constants.APP_INITED, true);
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(Constants.POLL_SHOW_TAB_INDEX, tabIndex);
		LaunchActivity la = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		Intent next = shadowOf(la).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(300);
		return main;
	}

	public static void menu(MainActivity main, int labelRes) {
		// Radio buttons are found by a tag equal to their label text, so labelRes must be a label
		// that is used as a tag.
		RadioButton rb = (RadioButton) main.findViewById(R.id.main_radio).findViewWithTag(main.getString(labelRes));
		rb.performClick();
		idle(300);
	}

	/**
	 * 菜单打开的某个界面(SlideFragmentStack 以类名为tag)的视图
	 */
	public static View screen(MainActivity main, Class<?> fragment) {
		// The page must already be open; otherwise findFragmentByTag returns null and getView
		// fails.
		return main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView();
	}

	/**
	 * 让时间走 ms 毫秒(真实线程与主线程的消息一起)
	 */
	public static void idle(long ms) {
		// Steps of 10 ms: idle(300) runs 30 steps, each a 10 ms real sleep plus 10 ms of looper
		// time; other values round up, e.g. 25 runs 3 steps.
		for (long t = 0; t < ms; t += 10) {
			sleep();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/**
	 * 等到条件成立, 最多 10 秒
	 */
	public static boolean waitFor(Callable<Boolean> cond) throws Exception {
		// 1000 checks with idle(10) between them, about 10 seconds; returns false rather than
		// failing, so the caller decides.
		for (int i = 0; i < 1000; i++) {
			if (cond.call()) {
				return true;
			}
			idle(10);
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 手指按住列表第 row 行, 过了长按时间再抬起
	 */
	public static void longPress(ListView list, int row) {
		// Child index is adapter row plus headers minus the first visible position; row 0 with one
		// header and no scroll gives child 1, and the row must be on screen.
		View v = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding past the tap timeout plus the long-press timeout, with a 100 ms margin, lets the
		// long press fire before UP.
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/**
	 * 当前网络(ConnectivityManager.TYPE_*), 已连接
	 */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Installs a connected NetworkInfo of the given type as the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/**
	 * 找到 v 之下第一个 type 类型的 view
	 */
	public static View find(View v, Class<?> type) {
		// Depth-first, checking v before its children from left to right; returns null when
		// nothing matches.
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
