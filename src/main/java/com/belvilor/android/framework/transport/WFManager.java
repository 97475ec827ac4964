/*
 * Sender-side Wi-Fi helper. It enables Wi-Fi, scans, keeps results whose SSID starts with
 * SSID_TAG, joins an open network by SSID and removes saved entries for it. It also turns the
 * hotspot's gateway address into dotted text.
 */
package com.belvilor.android.framework.transport;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送端Wifi: 打开、扫描快传热点、连接
 */
public class WFManager {
	private WifiManager mWifiManager;

	public WFManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void setWifiEnabled(boolean enabled) {
		mWifiManager.setWifiEnabled(enabled);
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * 扫描到的快传热点
	 */
	public List<ScanResult> scanEffectiveWifi() {
		List<ScanResult> effective = new ArrayList<ScanResult>();
		List<ScanResult> results = mWifiManager.getScanResults();
		for (int i = 0; results != null && i < results.size(); i++) {
			ScanResult result = results.get(i);
			if (result.SSID != null && result.SSID.startsWith(TransportConstants.SSID_TAG)) {
				effective.add(result);
			}
		}
		return effective;
	}

	public WifiInfo getConnectionInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * 热点的网关地址: DHCP信息中的网关, 没有时取本机IP的a.b.c.1
	 */
	public String intIpToGateway(int ip) {
		DhcpInfo dhcp = mWifiManager.getDhcpInfo();
		int gateway = (dhcp != null && dhcp.gateway != 0) ? dhcp.gateway : (ip & 0xFFFFFF) | (1 << 24);
		// The unsigned shift keeps a last octet above 127 from printing as a negative number.
		return (gateway & 0xFF) + "." + (gateway >> 8 & 0xFF) + "." + (gateway >> 16 & 0xFF) + "." + (gateway >>> 24);
	}

	/**
	 * 连接无密码的热点
	 */
	public void connectWifi(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain SSID in double quotes, and removeNetwork compares
		// against the same quoted form.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int netId = mWifiManager.addNetwork(config);
		mWifiManager.enableNetwork(netId, true);
	}

	public void removeNetwork(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		for (int i = 0; configs != null && i < configs.size(); i++) {
			if (("\"" + ssid + "\"").equals(configs.get(i).SSID)) {
				mWifiManager.removeNetwork(configs.get(i).networkId);
			}
		}
	}
}
