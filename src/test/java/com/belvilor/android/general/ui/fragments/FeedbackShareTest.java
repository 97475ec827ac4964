/*
 * Tests feedback submission, contact checking, sharing from a history row and the Bluetooth
 * send-apk screen, run under WaquApplication. Each test starts with the stub server reset and a
 * fresh MainActivity in main. The helper feedback fills and sends the form, and app builds a
 * ResolveInfo that is registered with the shadow package manager so a send intent finds a fake
 * target. Each test opens a screen with AppRun.menu, acts on its views, then reads the started
 * intent from main's shadow or the server's received log.
 */
package com.belvilor.android.general.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.general.R;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.ui.AppRun;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The annotation is written fully qualified because Config is already imported as the app's own
 * class.
 */
@org.robolectric.annotation.Config(application = WaquApplication.class)
public class FeedbackShareTest extends DaoTestCase {
	/**
	 * Set afresh in setUp, so no test sees another's screens.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
		main = AppRun.start(0);
	}

	@Test
	public void feedbackWithQQContactIsPostedAndFormClears() throws Exception {
		final EditText content = feedback("播放时没有声音", "12345678");
		// The form clears only after the post completes, so an empty content field is the sign
		// that the request was sent.
		assertTrue(AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return content.length() == 0;
			}
		}));
		Map<String, String> sent = WaquServer.received("/m/feedback").get(0);
		assertEquals("播放时没有声音", sent.get("content"));
		assertEquals("12345678", sent.get("contact"));
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactNotEmailQQOrPhonePostsNothing() throws Exception {
		// "abc" is not accepted as a contact, so only the format toast appears and the next
		// assertions find no feedback request.
		feedback("播放时没有声音", "abc");
		AppRun.idle(300);
		assertEquals(main.getString(R.string.contact_bad_format), ShadowToast.getTextOfLatestToast());
		assertTrue(WaquServer.received("/m/feedback").isEmpty());
	}

	@Test
	public void shareFromHistoryRowSendsTitleLinkAndCachedThumbnail() throws Exception {
		ResolveInfo qq = app("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), qq);
		// 没有图片地址的视频: 缩略图按wid拼出
		ScanVideo v = new ScanVideo();
		v.wid = "gx7k2m9q1a";
		v.title = "搞笑猫咪合集第一弹";
		HisVideoDao.getInstance().save(new HisVideo(v));
		AppRun.menu(main, R.string.tab_label_history);
		ListView list = (ListView) main.findViewById(R.id.sov_history_list);
		list.getChildAt(0).findViewById(R.id.ib_small_share).performClick();
		// clickOnItem(0) picks the registered target, which then receives the started share
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
		// The text is the title, a space, then a share address built from Config.CLIENT_TAG and
		// the video's wid.
		assertEquals(v.title + " http://video.example/m/and/v/" + Config.CLIENT_TAG + "/vshare?vid=" + v.wid,
				sent.getStringExtra(Intent.EXTRA_TEXT));
		// The thumbnail file is written after the intent starts, so the test waits until the file
		// behind EXTRA_STREAM exists.
		assertTrue(AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists();
			}
		}));
	}

	@Test
	public void bluetoothScreenAsksToEnableAndSendsTheApk() throws Exception {
		// With Bluetooth disabled, opening the screen must first ask to enable it, which is the
		// first started intent checked below.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		PackageInfo bt = new PackageInfo();
		bt.packageName = "com.android.bluetooth";
		shadowOf(main.getPackageManager()).installPackage(bt);
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"),
				app("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
		AppRun.menu(main, R.string.tab_label_send_apk);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		AppRun.screen(main, BlutoothShareAppFragment.class).findViewById(R.id.btn_bluetooth_share).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", sent.getComponent().getClassName());
		// The file sent is the app's own package file at its sourceDir, as a file URI.
		assertEquals(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir)),
				sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Opens the feedback screen, fills both fields, and sends with the title bar's right button;
	 * it returns the content field so callers can wait for it to clear.
	 */
	private EditText feedback(String text, String contact) {
		AppRun.menu(main, R.string.tab_label_feedback);
		View form = AppRun.screen(main, FeedbackFragment.class);
		EditText content = (EditText) form.findViewById(R.id.feed_back_content);
		content.setText(text);
		((EditText) form.findViewById(R.id.feed_back_contact)).setText(contact);
		main.getTitleBar().getRightRl().performClick();
		return content;
	}

	/**
	 * Builds an activity entry for the package manager from a package and class name, with the
	 * package name also used as its label.
	 */
	private static ResolveInfo app(String pkg, String cls) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = cls;
		ri.nonLocalizedLabel = pkg;
		return ri;
	}
}
