/*
 * Opens an ORMLite-backed SQLite database whose schema version is the app's version code, creates
 * every model table on first open, and hands schema upgrades to registered listeners. The
 * constructor builds the inner helper, and callers reach DAOs and connections through getHelper.
 * Listeners must be registered before the helper first opens the database, because the open helper
 * calls onUpgrade during that open.
 */
package com.belvilor.android.framework.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Database {

	private OrmSQLiteHelper ormSQLiteHelper;
	private SQLiteDatabase db;

	private class OrmSQLiteHelper extends OrmLiteSqliteOpenHelper{

		public OrmSQLiteHelper(Context context, String databaseName, int versionCode) {
			super(context, databaseName, null, versionCode);
		}

		/**
		 * Runs only when the database file does not exist yet. Tables are created in the listed
		 * order inside one try, so the first SQLException skips the tables after it and is logged,
		 * not rethrown.
		 */
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
			try {
				TableUtils.createTable(connectionSource, Channel.class);
				TableUtils.createTable(connectionSource, Category.class);
				TableUtils.createTable(connectionSource, StatusVideo.class);
				TableUtils.createTable(connectionSource, DownloadVideo.class);
				TableUtils.createTable(connectionSource, FavVideo.class);
				TableUtils.createTable(connectionSource, HisVideo.class);
				TableUtils.createTable(connectionSource, ScanVideo.class);
				TableUtils.createTable(connectionSource, ZeromVideo.class);
				TableUtils.createTable(connectionSource, TransportVideo.class);
				TableUtils.createTable(connectionSource, SearchHistory.class);
				TableUtils.createTable(connectionSource, Event.class);
			} catch (SQLException e) {
				LogUtil.e(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
			// Equal or lower versions do nothing here. With no listeners an upgrade leaves the
			// schema as it was, while the open helper still records the new version.
			if(newVersion <= oldVersion){
				return;
			}
			if (listeners == null || listeners.size() == 0) {
				return;
			}
			// Listeners run in registration order and get no version numbers, so each must work
			// out for itself what to migrate.
			for(DatabaseOnUpgradeListener listener : listeners){
				listener.onUpgrade(connectionSource, sqLiteDatabase);
			}
		}
	}

	/**
	 * Created lazily on the first registration and null until then.
	 */
	private List<DatabaseOnUpgradeListener> listeners;
	/*
	 * 升级数据库的监听器接口
	 */
	public interface DatabaseOnUpgradeListener{
		public void onUpgrade(ConnectionSource cs, SQLiteDatabase sqLiteDatabase);
	}

	public Database(Context context, String databaseName){
		// The app's version code is used as the database version, so a build with a higher version
		// code triggers onUpgrade on the next open.
		this.ormSQLiteHelper = new OrmSQLiteHelper(context, databaseName, Application.getInstance().getVersionCode());
	}

	public OrmLiteSqliteOpenHelper getHelper(){
		return ormSQLiteHelper;
	}

	/**
	 * Appends rather than replaces, so registering the same listener twice runs it twice.
	 */
	public void setOnUpgradeListener(DatabaseOnUpgradeListener listener){
		if (listeners == null) {
			listeners = new ArrayList<DatabaseOnUpgradeListener>();
		}
		listeners.add(listener);
	}
}
