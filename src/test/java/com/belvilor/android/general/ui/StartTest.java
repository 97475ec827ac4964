package com.belvilor.android.general.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.fragments.HomeFragment;
import com.belvilor.android.stub.WaquServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		WaquServer.start();
	}

	@Test
	public void laterStartGoesStraightToHome() throws Exception {
		MainActivity main = AppRun.start(0);
		assertEquals("挖趣", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
		assertEquals(0, main.getCurrentTab());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
	}
}
