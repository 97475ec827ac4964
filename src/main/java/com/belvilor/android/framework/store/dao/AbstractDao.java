/*
 * Base for ORMLite DAOs, one per entity class, all sharing one lazily opened Database. Helpers
 * build queries from raw where clauses with optional ordering and paging, and write with
 * createOrUpdate, update and delete. Every SQLException in the public methods is logged and turned
 * into an empty list, null, zero or a no-op. Callers therefore cannot tell a failure apart from no
 * data.
 */
package com.belvilor.android.framework.store.dao;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.store.db.Database;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO基类，出错时记日志并返回空值
 */
public abstract class AbstractDao<T> {

	/** 已完整下载的视频 */
	protected static final String DOWNLOADED = "wid IN (SELECT wid FROM v_status WHERE downloadStatus = 1)";

	private static Database database;

	private final Class<T> clazz;

	protected AbstractDao(Class<T> clazz) {
		this.clazz = clazz;
	}

	protected Dao<T, Object> getDao() throws SQLException {
		// Locking on the class stops two first callers from each opening a separate Database.
		// Later calls take the lock but skip creation.
		synchronized (AbstractDao.class) {
			if (database == null) {
				database = new Database(Application.getInstance(), Config.DEFAULT_DATABASE);
			}
		}
		return database.getHelper().getDao(clazz);
	}

	/**
	 * 按原生where条件(可为null)查询
	 */
	protected List<T> query(String where, String orderBy, boolean ascending, Long offset, Long limit, ArgumentHolder... args) {
		try {
			// ORMLite treats a null offset or limit as no paging, which is how getAll asks for
			// every row.
			QueryBuilder<T, Object> qb = getDao().queryBuilder().offset(offset).limit(limit);
			if (orderBy != null) {
				qb.orderBy(orderBy, ascending);
			}
			if (where != null) {
				// The raw text goes into the SQL as written. args fill its ? markers in order, as
				// SearchHistoryDao.like does.
				qb.where().raw(where, args);
			}
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<T>();
		}
	}

	public T getForEq(Class<T> clazz, String column, Object value) {
		try {
			// Returns the first match, or null if none matches. The value is bound through
			// SelectArg rather than written into the SQL.
			return getDao().queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
		} catch (SQLException e) {
			LogUtil.e(e);
			return null;
		}
	}

	public List<T> getAll(Class<T> clazz) {
		return query(null, null, true, null, null);
	}

	public long countOf(Class<T> clazz) {
		try {
			return getDao().countOf();
		} catch (SQLException e) {
			LogUtil.e(e);
			return 0;
		}
	}

	public void save(T t) {
		saveOrUpdate(t);
	}

	public void save(List<T> list) {
		if (list != null) {
			for (T t : list) {
				saveOrUpdate(t);
			}
		}
	}

	public void saveOrUpdate(T t) {
		try {
			// Inserts when no row has the object's id and updates that row otherwise.
			getDao().createOrUpdate(t);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void update(T t) {
		try {
			getDao().update(t);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void update(Class<T> clazz, ContentValues values, String column, Object value) {
		try {
			UpdateBuilder<T, Object> ub = getDao().updateBuilder();
			// Each ContentValues key is used as a column name. Every row whose column equals value
			// is updated.
			for (String key : values.keySet()) {
				ub.updateColumnValue(key, values.get(key));
			}
			ub.where().eq(column, new SelectArg(value));
			ub.update();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void delete(T t) {
		try {
			getDao().delete(t);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void deleteAll(List<T> list) {
		try {
			getDao().delete(list);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}
}
