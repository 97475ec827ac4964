package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Robolectric + real SQLite; each test opens a fresh database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DaoTestCase {

	@Before
	public void freshDatabase() throws Exception {
		Field database = AbstractDao.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
	}
}
