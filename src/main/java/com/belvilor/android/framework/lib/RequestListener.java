/*
 * Receives a request's status code and body text. NetworkService passes -1 and null when the
 * request fails.
 */
package com.belvilor.android.framework.lib;

/**
 * 网络请求回调, 在UI线程执行
 */
public interface RequestListener {

	public void onComplete(int statusCode, String content);

}
