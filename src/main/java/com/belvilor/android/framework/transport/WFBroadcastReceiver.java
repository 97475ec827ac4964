/*
 * Forwards three Wi-Fi broadcasts to an EventHandler, one callback each: Wi-Fi state change, scan
 * results ready and network connection change. The receiver must be registered for these actions,
 * and broadcasts are ignored while no handler is set.
 */
package com.belvilor.android.framework.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Wifi状态、扫描结果、连接变化广播
 */
public class WFBroadcastReceiver extends BroadcastReceiver {
	private EventHandler mEventHandler;

	public interface EventHandler {
		void wifiStatusNotification();

		void scanResultsAvailable();

		void handleConnectChange();
	}

	public void setEventHandler(EventHandler eventHandler) {
		this.mEventHandler = eventHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action passes through every branch below and is ignored.
		if (mEventHandler == null || action == null) {
			return;
		}
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			mEventHandler.wifiStatusNotification();
		} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			mEventHandler.scanResultsAvailable();
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			mEventHandler.handleConnectChange();
		}
	}
}
