/*
 * Reads connectivity through the ConnectivityManager's active network. isConnected uses the
 * caller's context, while getNetType and getNetMode use the Application instance, so those two
 * need it created first. getNetMode maps a mobile subtype to a coarse generation label, and
 * setMobileDataEnabled calls a ConnectivityManager method by reflection, logging instead of
 * throwing when the call fails.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belvilor.android.framework.Application;

import java.lang.reflect.Method;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 当前网络类型(ConnectivityManager.TYPE_*), 无网络返回 -1
     */
    public static int getNetType() {
        NetworkInfo info = getActiveInfo(Application.getInstance());
        // Returning -1 keeps offline distinct from ConnectivityManager.TYPE_MOBILE, which is 0.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * @return 网络名称: wifi, 2g, 3g, 4g, none
     */
    public static String getNetMode() {
        NetworkInfo info = getActiveInfo(Application.getInstance());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only GPRS, EDGE and CDMA give "2g" and only LTE gives "4g"; every other subtype,
        // including unknown ones, falls to "3g", e.g. HSPA gives "3g".
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return "2g";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4g";
        default:
            return "3g";
        }
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looked up on the runtime class by name, so a missing method lands in the catch below
            // as an exception.
            Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(cm, enabled);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager reads as no active network, which every caller treats as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
