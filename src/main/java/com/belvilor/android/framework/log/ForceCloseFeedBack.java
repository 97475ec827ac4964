/*
 * Sends a crash-report text to a fixed feedback URL. Callers take the one shared instance from
 * getInstance and pass the text to feedBack, which wraps it as the single "content" parameter and
 * hands it to the network service as a POST.
 */
package com.belvilor.android.framework.log;

import android.content.Context;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;

import java.util.HashMap;

public class ForceCloseFeedBack {

	private Context mContext;

	private static ForceCloseFeedBack feedBack = new ForceCloseFeedBack();

	private static final String FB_URL = "http://stat.feedback.example/m/err";

	private ForceCloseFeedBack(){}


	public static ForceCloseFeedBack getInstance(){
		return feedBack;
	}

	public void feedBack(Context context, String content){
		mContext = context;
		HttpRequester requester = new HttpRequester();
		HashMap<String,Object> params = new HashMap<String, Object>(1);
		params.put("content", content);
		requester.setParams(params);
		ServiceManager.getNetworkService().post(FB_URL, null, requester);
	}
	
}
