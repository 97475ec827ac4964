/*
 * Builds a one-line, comma-separated key:value description of the device and app for the analytics
 * upload. Subclasses supply the app name, version and MAC address. The rest comes from Build,
 * TelephonyManager, the display metrics and Config.
 */
package com.belvilor.android.framework.analytics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.utils.StringUtil;

/**
 * 设备信息采集
 */
public abstract class AbstractClientInfo {
	
	protected Context context;
	
	public AbstractClientInfo(Context context) {
		this.context = context;
	}
	
	/**
	 * get app name
	 * @return
	 */
	protected abstract String getAppName();
	
	/**
	 * get app version
	 * @return
	 */
	protected abstract String getAppVersion();
	
	/**
	 * 获取 Mac地址
	 * @return
	 */
	protected abstract String getMacAddress();
	
	/**
	 * Protected and returns the builder, so subclasses can append fields before it is turned into
	 * a string.
	 */
	protected StringBuilder getClientInfoBuilder() {
		StringBuilder sb = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		sb.append("ts:").append(System.currentTimeMillis());
		sb.append(",mac:").append(getMacAddress());
		// Removes '|', ',' and ':' so a value cannot break the key:value list; for example "A|B:1"
		// becomes "AB1".
		sb.append(",pt:").append(Build.MODEL.replaceAll("[\\|,:]", ""));
		sb.append(",ps:").append(Build.VERSION.SDK_INT);
		sb.append(",op:").append(tm.getNetworkOperator().replaceAll("[\\|,:]", ""));
		// If the metrics lookup fails, the output keeps "dm:" with an empty value.
		try {
			sb.append(",dm:");
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			sb.append(dm.widthPixels).append("x").append(dm.heightPixels);
		} catch (Exception e) {
		}
		
		// A null or empty device id is written as an empty value.
		sb.append(",did:").append(StringUtil.isNull(tm.getDeviceId()) ? "" : tm.getDeviceId().replaceAll("[\\|,:]", ""));
		sb.append(",app:").append(getAppName());
		sb.append(",appv:").append(getAppVersion());
		sb.append(",pid:").append(Config.PARTNER_ID);
		sb.append(",pkg:").append(Config.PACKAGE_ID);
		return sb;
	}
	
	public String getClientInfo() {
		return getClientInfoBuilder().toString();
	}
	
}
