/*
 * Turns an open Wi-Fi hotspot on or off by looking up WifiManager's setWifiApEnabled through
 * reflection at run time. Client Wi-Fi is switched off before the hotspot opens.
 */
package com.belvilor.android.framework.transport;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * 接收端Wifi热点(隐藏接口setWifiApEnabled)
 */
public class WFApManager {
	private WifiManager mWifiManager;

	public WFApManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifiAp(String ssid) {
		mWifiManager.setWifiEnabled(false);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		// NONE key management makes the hotspot open, with no password.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		setWifiApEnabled(config, true);
	}

	public void closeWifiAp() {
		setWifiApEnabled(null, false);
	}

	private void setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.invoke(mWifiManager, config, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
