/*
 * Checks that LoadStatusView forwards a click to its OnLoadErrorListener only in STATUS_NET_ERROR,
 * where the error image is visible, and that STATUS_COMPLETION hides the whole view.
 */
package com.belvilor.android.general.components;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadStatusViewTest {

	/**
	 * Counts onError calls: it must stay 0 after the click while loading and reach 1 after one
	 * click in the error state.
	 */
	private int errors;

	@Test
	public void retryOnlyAfterNetError() {
		LoadStatusView view = new LoadStatusView(RuntimeEnvironment.getApplication());
		view.setLoadErrorListener(new LoadStatusView.OnLoadErrorListener() {
			@Override
			public void onError() {
				errors++;
			}
		});
		view.setStatus(LoadStatusView.Status.STATUS_LOADING);
		view.performClick();
		assertEquals(0, errors);

		view.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
		assertEquals(View.VISIBLE, view.findViewById(com.belvilor.android.general.R.id.iv_error_view).getVisibility());
		view.performClick();
		assertEquals(1, errors);

		view.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
		assertEquals(View.GONE, view.getVisibility());
	}
}
