/*
 * Subclasses inherit the Robolectric runner and a reset that nulls two static fields by reflection
 * around each test.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.polling.AlarmSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 每个测试一个新的 Application: 数据库与 AlarmSigner 单例不留给下一个测试
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DaoTestCase {

	@Before
	@After
	public void freshDatabase() {
		// Runs as both @Before and @After, so even a failing test leaves null handles for the next
		// one.
		ReflectionHelpers.setStaticField(AbstractDao.class, "database", null);
		ReflectionHelpers.setStaticField(AlarmSigner.class, "instance", null);
	}
}
