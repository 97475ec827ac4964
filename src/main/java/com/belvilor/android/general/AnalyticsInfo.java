/*
 * Supplies the app name from Config, the version name from the running Application and the MAC
 * address from DeviceUtil whenever the analytics base class asks; EventFlushService installs one
 * when analytics has no client info yet.
 */
package com.belvilor.android.general;

import android.content.Context;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.AbstractClientInfo;
import com.belvilor.android.framework.utils.DeviceUtil;

/**
 * 统计用的客户端信息
 */
public class AnalyticsInfo extends AbstractClientInfo {

	public AnalyticsInfo(Context context) {
		super(context);
	}

	@Override
	protected String getAppName() {
		return Config.CLIENT_TAG;
	}

	@Override
	protected String getAppVersion() {
		return Application.getInstance().getVersionName();
	}

	@Override
	protected String getMacAddress() {
		return DeviceUtil.getMacAddress();
	}
}
