/*
 * Returns device identifiers, reading each one from SharedPreferences first and querying the
 * system service only when the cached value is empty. Non-empty results are cached so later calls
 * skip the system service. On an exception, device id and IMSI become "" while the MAC falls back
 * to a random value that is also cached.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.belvilor.android.framework.Application;

import java.util.Random;

public class DeviceUtil {
	
	/**
	 * 获取设备号
	 * @return
	 */
	public static String getDeviceId() {
		// A value cached by an earlier call is returned without touching TelephonyManager.
		String did = PrefsUtil.getStringPrefs("deviceId","");
		if(StringUtil.isNull(did)){
			try {
				TelephonyManager telephonyManager = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
				did = telephonyManager.getDeviceId();
				if(!StringUtil.isNull(did)){
					PrefsUtil.saveStringPrefs("deviceId", did);
				}
			} catch (Exception e) {
				LogUtil.e(e);
				did = "";
			}
		}
		
		return did;
	}
	
	/**
	 * 获取IMSI ，出错时返回""
	 * @return
	 */
	public static String getImsi() {
		String imsi = PrefsUtil.getStringPrefs("imsi","");
		if(StringUtil.isNull(imsi)){
			try {
				TelephonyManager telephonyManager = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSubscriberId();
				if(!StringUtil.isNull(imsi)){
					PrefsUtil.saveStringPrefs("imsi", imsi);
				}
			} catch (Exception e) {
				LogUtil.e( e);
				imsi = "";
			}
		}
		return imsi;
	}
	
	
	/**
	 * 获取MAC地址
	 * @return
	 */
	public static String getMacAddress() {
		String macAddress = PrefsUtil.getStringPrefs("mac","");
		if(StringUtil.isNull(macAddress)){
			try {
				WifiManager wifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				macAddress = wifiInfo.getMacAddress();
				if(!StringUtil.isNull(macAddress)){
					// Colons are stripped before caching, so "aa:bb:cc:dd:ee:ff" is stored as
					// "aabbccddeeff".
					macAddress = macAddress.replaceAll(":", "");
					PrefsUtil.saveStringPrefs("mac", macAddress);
				} else {
					macAddress =  getDefaultMac();
				}
				
			} catch (Exception e) {
				LogUtil.e( e);
				macAddress = getDefaultMac();
			}
		}
		
		return macAddress;
	}

	private static String getDefaultMac() {
		// Saved right away so later calls return the same value from prefs. nextInt can be
		// negative, which gives values such as "wq-123".
		String mac = "wq" + new Random().nextInt();
		PrefsUtil.saveStringPrefs("mac", mac);
		return mac;
	}
	
}
