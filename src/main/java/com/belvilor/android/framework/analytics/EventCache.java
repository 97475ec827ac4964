/*
 * Thin store over EventDao that keeps a timestamp bound, currentMaxTimestamp, set when events are
 * read and used when they are deleted. Analytics may overwrite that bound between the two calls.
 */
package com.belvilor.android.framework.analytics;

import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.model.Event;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * event cache
 */
public class EventCache {
	
	protected long currentMaxTimestamp;
	ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public void insertEvent(Event event) {
		EventDao.getInstance().save(event);
	}
	
	public List<Event> getAllEvents() {
		// The bound is taken first, so the list read here uses the newest event time at this
		// moment.
		currentMaxTimestamp = EventDao.getInstance().getMaxEventTime();
		return EventDao.getInstance().getBelowTime(currentMaxTimestamp);
	}
	
	public void clearAllEvents() {
		// A zero bound skips deletion. The bound is reset afterwards so a repeated clear does
		// nothing.
		if(currentMaxTimestamp > 0){
			EventDao.getInstance().deleteEventsFromMaxTime(currentMaxTimestamp);
		}
		currentMaxTimestamp = 0;
	}
}
