/*
 * Runs HTTP GET and POST with Apache HttpClient, using a fresh client for each request and
 * shutting it down afterwards. get and post run on a pool of three threads and report status and
 * body to a RequestListener on the main thread. They pass -1 and null when the request fails.
 * getSync returns the body only for status 200. postSync discards the body and returns the status.
 */
package com.belvilor.android.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络服务: 异步请求在线程池执行, 结果回调到UI线程
 */
public class NetworkService {

	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
	 * created this service.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 每次返回新的HttpClient, 用完由调用者关闭
	 */
	public DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return client;
	}

	public void get(final String url, final RequestListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request(new HttpGet(url), listener);
				} catch (Exception e) {
					LogUtil.e(e);
					// Covers exceptions that request does not catch, such as a malformed URL or a
					// failing header or form entity. The listener still gets one callback.
					deliver(listener, -1, null);
				}
			}
		});
	}

	public void post(final String url, final RequestListener listener, final HttpRequester requester) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request(newPost(url, requester), listener);
				} catch (Exception e) {
					LogUtil.e(e);
					deliver(listener, -1, null);
				}
			}
		});
	}

	public String getSync(String url) {
		try {
			return request(new HttpGet(url), null);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public int postSync(String url, HttpRequester requester) throws Exception {
		DefaultHttpClient client = getHttpClient();
		try {
			HttpResponse response = client.execute(newPost(url, requester));
			// The body is read to the end and dropped; only the status is returned.
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private HttpPost newPost(String url, HttpRequester requester) throws Exception {
		HttpPost post = new HttpPost(url);
		if (requester != null) {
			requester.handlerHttpHeader(null, post);
			post.setEntity(requester.getFormEntity());
		}
		return post;
	}

	/**
	 * 执行请求并回调, 返回200时的内容
	 */
	private String request(HttpRequestBase request, RequestListener listener) {
		DefaultHttpClient client = getHttpClient();
		int status = -1;
		String content = null;
		try {
			HttpResponse response = client.execute(request);
			status = response.getStatusLine().getStatusCode();
			// An IOException in execute leaves status -1. An IOException while reading the body
			// keeps the real status with null content. In both cases the listener is still called
			// below.
			content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		deliver(listener, status, content);
		// A non-200 response still reaches the listener with its body, but null is returned here.
		// For example, a 404 page reaches onComplete with 404, while getSync gets null.
		return status == HttpStatus.SC_OK ? content : null;
	}

	private void deliver(final RequestListener listener, final int status, final String content) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(status, content);
			}
		});
	}
}
