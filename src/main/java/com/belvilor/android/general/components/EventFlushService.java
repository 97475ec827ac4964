/*
 * Each start command ensures analytics has client info, calls flush once and then stops the
 * service, so every start performs a single flush.
 */
package com.belvilor.android.general.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.general.AnalyticsInfo;

/**
 * 定时发送统计事件
 */
public class EventFlushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Lazy setup lets a flush work even when nothing set client info earlier in this process.
		if(Analytics.getInstance().getClientInfo() == null) {
			Analytics.getInstance().setClientInfo(new AnalyticsInfo(this));
		}
		Analytics.getInstance().flush();
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
