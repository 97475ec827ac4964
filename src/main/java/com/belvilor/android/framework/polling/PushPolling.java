/*
 * Polling that fetches a push JSON document over HTTP on an AsyncTask. doPolling only launches the
 * task and returns null at once, so a result handler run from start receives null. The fetched
 * string stays inside the task.
 */
package com.belvilor.android.framework.polling;

import android.os.AsyncTask;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PushPolling extends AbstractPolling {

	private String pollingUrl = "http://www.video-host.example/m/and/v/" + Config.CLIENT_TAG + "/push.json";

	/**
	 * Fetches the push json; returns null unless the server answers 200.
	 * @throws Exception
	 */
	private String requestServer() throws Exception {
		DefaultHttpClient client = ServiceManager.getNetworkService().getHttpClient();
		HttpGet get = new HttpGet(pollingUrl);
		// The body is unzipped only if the response's Content-Encoding says gzip; otherwise
		// EntityUtils reads it as text.
		get.addHeader("Accept-Encoding", "gzip");
		HttpResponse response = client.execute(get);
		StatusLine statusLine = response.getStatusLine();
		String result = null;
		// Any status other than 200 returns null without reading the body.
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
				InputStream is = new GZIPInputStream(entity.getContent());
				result = StringUtil.getFromStream(is);
			} else {
				result = EntityUtils.toString(entity);
			}
		}
		return result;
	}
	
	@Override
	public Object doPolling() {
		// AsyncTask.execute is meant to be called from the main thread, which is where a broadcast
		// receiver's onReceive runs.
		new PollingTask().execute();
		return null;
	}

	@Override
	public Object getData(Object... params) {
		return null;
	}

	
	@Override
	protected boolean checkAndInitialize() {
		// No setup is needed, so start always proceeds.
		return true;
	}

	/**
	 * 联网获取数据
	 */
	private class PollingTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				result = requestServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
