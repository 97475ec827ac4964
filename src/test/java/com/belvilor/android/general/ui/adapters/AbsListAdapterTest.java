package com.belvilor.android.general.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.store.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class AbsListAdapterTest {

	@Test
	public void listHandling() {
		AppsAdapter adapter = new AppsAdapter(RuntimeEnvironment.getApplication());
		// ChannelFragment asks getCount() before any list is set
		assertEquals(0, adapter.getCount());
		// Before setList, getCount() is 0 while getList() is still null.
		assertNull(adapter.getList());

		// a DAO list of another type still comes back as an ArrayList (callers cast it)
		AppInfo a = new AppInfo();
		AppInfo b = new AppInfo();
		adapter.setList(new LinkedList<AppInfo>(Arrays.asList(a, b)));
		assertTrue(adapter.getList() instanceof java.util.ArrayList);
		assertEquals(2, adapter.getCount());
		// Order is kept through the copy into an ArrayList.
		assertEquals(b, adapter.getItem(1));

		// next page appends; after clean() addAll starts a new list
		adapter.addAll(Arrays.asList(a));
		assertEquals(3, adapter.getCount());
		// clean() resets the count to 0.
		adapter.clean();
		assertEquals(0, adapter.getCount());
		adapter.addAll(Arrays.asList(b));
		assertEquals(1, adapter.getCount());
		assertEquals(b, adapter.getItem(0));
	}
}
