/*
 * Drives the polling receivers through Robolectric broadcasts and checks when a push poll reaches
 * the stub server. A poll is expected only when online at hour 12, not when offline or at hour 3.
 * Otherwise the PUSH_FLAG_HAS preference is set, and a later connectivity broadcast under the
 * right conditions polls and resets it to 0. The clock is steered by swapping the default time
 * zone.
 */
package com.belvilor.android.framework.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.stub.WaquServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AlarmReceiverTest extends DaoTestCase {

	private static final String PUSH = "/m/and/v/awkward/push.json";
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
		app = Application.getInstance();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void bootRegistersTheAlarmThatPollsInHours() throws Exception {
		hourNow(12);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(3600000, alarm.interval); // config.xml alarm-push interval

		// Fires the scheduled alarm's PendingIntent and idles the main looper so the receiver
		// runs, then waits for one poll.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		awaitPolls(1);
		// A successful poll leaves the flag at 0.
		assertEquals(0, PrefsUtil.getLongPrefs(AlarmSigner.PUSH_FLAG_HAS, 0));
	}

	@Test
	public void offlineOrOutOfHoursSetsTheFlagThatTheNextConnectivityPollClears() throws Exception {
		hourNow(12);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Removing the active network makes the alarm broadcast find the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast(new Intent(AlarmSigner.RA_ACTION));
		assertTrue(PrefsUtil.getLongPrefs(AlarmSigner.PUSH_FLAG_HAS, 0) != 0);
		PrefsUtil.delete(AlarmSigner.PUSH_FLAG_HAS);

		// At hour 3, still offline, a connectivity broadcast is expected to set the flag again and
		// not poll.
		hourNow(3);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(PrefsUtil.getLongPrefs(AlarmSigner.PUSH_FLAG_HAS, 0) != 0);
		// Gives a wrongly started poll 500 ms to reach the server before asserting that none did.
		Thread.sleep(500);
		assertEquals(0, WaquServer.received(PUSH).size());

		// Online at hour 12, the connectivity broadcast polls once and clears the flag.
		hourNow(12);
		shadowOf(cm).setActiveNetworkInfo(online);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitPolls(1);
		assertEquals(0, PrefsUtil.getLongPrefs(AlarmSigner.PUSH_FLAG_HAS, 0));
	}

	/** 选默认时区, 使当前时间落在该小时 */
	private static void hourNow(int hour) {
		// Sets an offset of whole hours from current UTC: with UTC hour 20 and target 3 the offset
		// is (3 - 20) * 3600000, -17 hours, and 20 - 17 gives local hour 3.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitPolls(int n) throws InterruptedException {
		// Polls up to 100 times 100 ms, about 10 s, then requires exactly n requests, so an extra
		// poll also fails.
		for (int i = 0; i < 100 && WaquServer.received(PUSH).size() < n; i++) {
			Thread.sleep(100);
		}
		assertEquals(n, WaquServer.received(PUSH).size());
	}
}
