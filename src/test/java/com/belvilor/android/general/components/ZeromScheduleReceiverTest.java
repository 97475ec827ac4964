/*
 * Tests the zerom reminder. With one stored ZeromVideo and its StatusVideo, Settings.sysInit
 * schedules an alarm with action ACTION_ZEROM_TIP, and firing it posts a notification only off
 * Wi-Fi and only once per time slot. fire shifts the default time zone so the local hour equals
 * the wanted hour, sets the network through AppRun, and counts the notifications it produced;
 * restore puts the original zone back after each test. The test then opens the notification and
 * follows LaunchActivity into MainActivity.
 */
package com.belvilor.android.general.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.config.Constants;
import com.belvilor.android.general.config.Settings;
import com.belvilor.android.general.ui.LaunchActivity;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.AppRun;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ZeromScheduleReceiverTest extends DaoTestCase {

	/**
	 * Captured when the test object is built, so restore can undo the zone changes fire makes.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final WaquApplication app = WaquApplication.getInstance();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void offWifiTipOncePerSlotOpensTheZeromTab() throws Exception {
		ZeromVideo z = new ZeromVideo();
		z.wid = "gx7k2m9q1a";
		z.duration = 185;
		ZeromVideoDao.getInstance().save(z);
		StatusVideoDao.getInstance().save(new StatusVideo(z.wid, 1000, "u0", 1));
		Settings.sysInit(app);
		PendingIntent tip = null;
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (Constants.ACTION_ZEROM_TIP.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				tip = a.operation;
			}
		}
		assertEquals("waqu_action_zerom_tip", Constants.ACTION_ZEROM_TIP);

		assertEquals(1, fire(tip, 8, ConnectivityManager.TYPE_MOBILE));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("你有1个0流量视频未观看", shadowOf(n).getContentTitle());
		// A duration of 185 seconds is shown as 03:05.
		assertEquals("可以不费流量看03:05,快来看吧~", shadowOf(n).getContentText());
		assertEquals(0, fire(tip, 8, ConnectivityManager.TYPE_MOBILE)); // 同一时段只提醒一次
		// At hour 10 on mobile nothing is sent, and at hour 12 on Wi-Fi nothing is sent; hour 12
		// on mobile is a new slot and sends one.
		assertEquals(0, fire(tip, 10, ConnectivityManager.TYPE_MOBILE));
		assertEquals(0, fire(tip, 12, ConnectivityManager.TYPE_WIFI));
		assertEquals(1, fire(tip, 12, ConnectivityManager.TYPE_MOBILE));

		n.contentIntent.send(); // 点开通知
		Intent launch = shadowOf(app).getNextStartedActivity();
		LaunchActivity la = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		Intent main = shadowOf(la).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The FRAGMENT_ARGMENT extra of 1 carries the tab number that LaunchActivity passes on to
		// MainActivity.
		assertEquals(1, main.getIntExtra(Constants.FRAGMENT_ARGMENT, 0));
	}

	/** 在该小时、该网络下闹铃到时, 返回新发出的通知数 */
	private int fire(PendingIntent tip, int hour, int netType) throws Exception {
		// Example: if UTC reads 3 o'clock and hour is 8, the offset is (8 - 3) * 3600000 = 5
		// hours, so the local clock reads 8; a negative difference gives a negative offset.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
		AppRun.network(netType);
		// Clearing first makes the returned size count only what this firing posted.
		nm.cancelAll();
		tip.send();
		// The broadcast from tip.send is handled on the main looper, so the looper must run before
		// counting.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(nm).getAllNotifications().size();
	}
}
