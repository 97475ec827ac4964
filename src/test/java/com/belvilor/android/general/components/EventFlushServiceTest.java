/*
 * Tests the periodic event upload. Settings.sysInit schedules a repeating alarm for
 * EventFlushService, Analytics events are stored through EventDao, and each flush posts the stored
 * events to "/m/log" on WaquServer. The first test drives flushes through that alarm: a 500 answer
 * keeps the rows and a 200 answer removes them. The second test checks that one post carries at
 * most 500 events. Both tests use the polling helper await and call WaquServer.reset after start,
 * so posts and statuses from earlier tests do not leak into the counts.
 */
package com.belvilor.android.general.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.config.Settings;
import com.belvilor.android.stub.WaquServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.Map;

public class EventFlushServiceTest extends DaoTestCase {

	@Test
	public void flushKeepsEventsOnErrorAnswerAndDeletesThemOn200() throws Exception {
		WaquServer.start();
		WaquServer.reset();
		WaquApplication app = WaquApplication.getInstance();
		Settings.sysInit(app);
		PendingIntent flushAlarm = null;
		// Picks the alarm whose saved intent names EventFlushService; the null check skips alarms
		// whose intent has no component.
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(EventFlushService.class.getName())) {
				// 30 * 60 * 1000 = 1,800,000 ms, so the alarm fires every 30 minutes.
				assertEquals(30 * 60 * 1000, a.interval);
				flushAlarm = a.operation;
			}
		}

		Analytics.getInstance().event("sv", "wid:v1");
		Analytics.getInstance().event("fav", "wid:v2");
		// Events are written asynchronously, so the row count is polled until both rows exist.
		await(new Check() { public boolean ok() { return EventDao.getInstance().countOf(Event.class) == 2; } });

		WaquServer.setStatus("/m/log", 500);
		// The second argument of flush is the total number of posts expected so far on "/m/log": 1
		// here, then 2 after the next flush.
		flush(flushAlarm, 1);
		WaquServer.setStatus("/m/log", 200);
		flush(flushAlarm, 2);
		await(new Check() { public boolean ok() { return EventDao.getInstance().countOf(Event.class) == 0; } });

		List<Map<String, String>> posts = WaquServer.received("/m/log");
		assertEquals(posts.get(0).get("events"), posts.get(1).get("events")); // 500之后没有删除, 第二次原样再发
		// Each event is "t:<type>,ts:<time>,<extra>", and events are joined with ";" in the order
		// they were recorded.
		String[] events = posts.get(1).get("events").split(";");
		assertEquals(2, events.length);
		assertTrue(events[0], events[0].startsWith("t:sv,ts:") && events[0].endsWith(",wid:v1"));
		assertTrue(events[1], events[1].startsWith("t:fav,ts:") && events[1].endsWith(",wid:v2"));
		// The regex fixes the order ts, mac, app, appv, pid, pkg and pins only app, appv and pkg;
		// the other values may vary.
		assertTrue(posts.get(1).get("info"), posts.get(1).get("info").matches("ts:\\d+,mac:.*,app:awkward,appv:1.0,pid:.*,pkg:waqu"));
	}

	@Test
	public void eventsBeyond500StayForTheNextSend() throws Exception {
		WaquServer.start();
		WaquServer.reset();
		Settings.sysInit(WaquApplication.getInstance());
		// Saves 501 rows with time 1..501, one more than a single post holds.
		for (int i = 1; i <= 501; i++) {
			Event e = new Event();
			e.time = i;
			e.info = "t:x,ts:" + i;
			EventDao.getInstance().save(e);
		}
		// Started directly with start id 1, without going through the alarm.
		Robolectric.buildService(EventFlushService.class).create().startCommand(0, 1);
		await(new Check() { public boolean ok() { return WaquServer.received("/m/log").size() == 1; } });
		// 501 rows minus 500 sent leaves 1 row for the next send.
		await(new Check() { public boolean ok() { return EventDao.getInstance().countOf(Event.class) == 1; } });
		assertEquals(500, WaquServer.received("/m/log").get(0).get("events").split(";").length);
	}

	/** 闹铃触发: 启动服务, 服务发送后自行停止 */
	private static void flush(PendingIntent alarm, final int posts) throws Exception {
		alarm.send();
		Intent started = shadowOf(WaquApplication.getInstance()).getNextStartedService();
		// posts is also used as the start id, so each flush gets a fresh id.
		EventFlushService service = Robolectric.buildService(EventFlushService.class, started).create().startCommand(0, posts).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		await(new Check() { public boolean ok() { return WaquServer.received("/m/log").size() == posts; } });
	}

	interface Check {
		boolean ok();
	}

	/**
	 * Polls c up to 100 times with 100 ms sleeps, about 10 seconds, then asserts c once more, so a
	 * timeout fails the test instead of passing silently.
	 */
	static void await(Check c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.ok(); i++) {
			Thread.sleep(100);
		}
		assertTrue(c.ok());
	}
}
