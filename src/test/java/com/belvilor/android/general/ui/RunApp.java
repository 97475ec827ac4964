/*
 * Starts the stub server and resolves the launcher activity from the manifest the way the system
 * would, then builds that activity. It then follows whatever activity the launcher started; if
 * none was started, it taps the first channel in the picker grid and the entry button to get one.
 * The resulting intent builds MainActivity, whose title, menu labels and first feed titles are
 * printed. Nothing is asserted, so the run fails only when a lookup, cast or null read throws.
 */
package com.belvilor.android.general.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.general.R;
import com.belvilor.android.stub.WaquServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README 的 Run: 像系统一样启动清单里的 LAUNCHER, 走到主界面, 打印各屏显示的内容(不做断言)
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		WaquServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity matches ACTION_MAIN plus CATEGORY_LAUNCHER within this package only; if
		// nothing matches, info is null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		System.out.println("launcher: " + info.activityInfo.name);
		// The class is loaded by the resolved name so the run follows whatever the manifest
		// declares, and the launcher intent is passed in so the activity sees the same action and
		// category the system would send.
		Activity launch = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		AppRun.idle(200);
		Intent next = shadowOf(launch).getNextStartedActivity();
		// A null here means the launcher did not move on by itself, which this run treats as the
		// first-start channel picker.
		if (next == null) {
			GridView grid = (GridView) AppRun.find(launch.findViewById(R.id.rl_lcc), GridView.class);
			System.out.println("first start: pick a channel, " + ((TextView) grid.getAdapter().getView(0, null, grid)
					.findViewById(R.id.tv_name)).getText());
			// getView builds a fresh row for position 0, and clicking it selects that channel;
			// StartTest shows that the entry button starts nothing until a channel is chosen.
			grid.getAdapter().getView(0, null, grid).performClick();
			launch.findViewById(R.id.btn_entry).performClick();
			next = shadowOf(launch).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppRun.idle(3000);
		System.out.println("title: " + ((TextView) main.findViewById(R.id.titleText)).getText());
		RadioGroup menu = (RadioGroup) main.findViewById(R.id.main_radio);
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("menu: " + ((RadioButton) menu.getChildAt(i)).getText());
		}
		ListView feed = (ListView) main.findViewById(R.id.sov_home_list);
		// Stops after five rows or at the adapter count, whichever comes first, and skips adapter
		// items that are not Video instances.
		for (int i = 0; i < feed.getAdapter().getCount() && i < 5; i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof Video) {
				System.out.println("feed: " + ((Video) item).title);
			}
		}
		main.finish();
	}
}
