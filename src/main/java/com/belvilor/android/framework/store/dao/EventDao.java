/*
 * Singleton DAO for Event rows keyed by time. It reads up to a given time in ascending order and
 * deletes up to that same time, so a batch that has been read can then be removed.
 */
package com.belvilor.android.framework.store.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class EventDao extends AbstractDao<Event> {

	private static final EventDao instance = new EventDao();

	private EventDao() {
		super(Event.class);
	}

	public static EventDao getInstance() {
		return instance;
	}

	/** 表为空时返回0 */
	public long getMaxEventTime() {
		try {
			return getDao().queryRawValue("SELECT MAX(time) FROM events");
		} catch (SQLException e) {
			LogUtil.e(e);
			return 0;
		}
	}

	public List<Event> getBelowTime(long time) {
		// The bound is inclusive, matching the le in deleteEventsFromMaxTime, so both cover the
		// same time range.
		return query("time <= " + time, "time", true, null, null);
	}

	public void deleteEventsFromMaxTime(long time) {
		try {
			DeleteBuilder<Event, Object> db = getDao().deleteBuilder();
			db.where().le("time", time);
			db.delete();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}
}
