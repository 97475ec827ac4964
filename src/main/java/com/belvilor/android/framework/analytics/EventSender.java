/*
 * Posts the client info and the joined events as the parameters "info" and "events" to a fixed log
 * URL through the network service and waits for the result. It returns true only on HTTP 200.
 */
package com.belvilor.android.framework.analytics;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;

import org.apache.http.HttpStatus;

import java.util.HashMap;

/**
 * 发送事件
 */
public class EventSender {

	private static final String logUrl = "http://stat.analytics.example/m/log";
	
	public boolean send(String clientInfo, String events) {
		boolean result = false;
		// A null or empty argument returns false without any request.
		if(StringUtil.isNull(clientInfo) || StringUtil.isNull(events)) {
			return false;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("info", clientInfo);
		params.put("events", events);
		
		HttpRequester requester = new HttpRequester();
		requester.setParams(params);
		
		LogUtil.d("------------- info:" + clientInfo);
		LogUtil.d("------------- events:" + events);
		try {
			// Blocks the calling thread, which is the analytics handler thread when called from
			// sendEvents. Any exception is logged and reported as false.
			int responseCode = ServiceManager.getNetworkService().postSync(logUrl, requester);
			if(HttpStatus.SC_OK == responseCode) {
				result = true;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return result;
	}
	
}
