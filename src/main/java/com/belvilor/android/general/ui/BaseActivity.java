/*
 * Base FragmentActivity that, on each creation, gives the shared Analytics instance client info
 * built from this activity if none is set yet.
 */
package com.belvilor.android.general.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.general.AnalyticsInfo;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkAnalytics();
	}
	
	private void checkAnalytics() {
		if (Analytics.getInstance().getClientInfo() == null) {
			Analytics.getInstance().setClientInfo(new AnalyticsInfo(this));
		}
	}
	
}
