/*
 * Holds one process-wide NetworkService. init must run before getNetworkService, which otherwise
 * returns null, and each init call replaces the instance.
 */
package com.belvilor.android.framework;

import android.content.Context;

import com.belvilor.android.framework.net.NetworkService;

/**
 * 全局服务入口
 */
public final class ServiceManager {

	private static NetworkService networkService;

	private ServiceManager() {
	}

	public static void init(Context app) {
		networkService = new NetworkService();
	}

	public static NetworkService getNetworkService() {
		return networkService;
	}
}
