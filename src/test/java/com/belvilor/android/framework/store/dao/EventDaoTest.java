/*
 * Checks the event store: the max time is 0 when empty, reads bounded by a time include the bound,
 * and deleting by that bound keeps newer events.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;

import com.belvilor.android.framework.store.model.Event;

import org.junit.Test;

public class EventDaoTest extends DaoTestCase {

	@Test
	public void eventsUpToMaxTimeAreReadThenDeleted() {
		EventDao dao = EventDao.getInstance();
		assertEquals(0, dao.getMaxEventTime());
		dao.save(event(20));
		dao.save(event(10));

		long max = dao.getMaxEventTime();
		assertEquals(20, max);
		dao.save(event(30));
		// The event at time 30, saved after max was read, is excluded; the two at or below 20 come
		// back with 10 first.
		assertEquals(2, dao.getBelowTime(max).size());
		assertEquals(10, dao.getBelowTime(max).get(0).time);
		dao.deleteEventsFromMaxTime(max);
		assertEquals(1, dao.countOf(Event.class));
	}

	private static Event event(long time) {
		Event e = new Event();
		e.time = time;
		e.info = "t:x,ts:" + time;
		return e;
	}
}
