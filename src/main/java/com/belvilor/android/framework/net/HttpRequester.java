/*
 * Collects form parameters and extra headers for a POST. NetworkService copies the headers onto
 * the request and sends the parameters as a UTF-8 URL-encoded body.
 */
package com.belvilor.android.framework.net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST 表单参数与附加请求头
 */
public class HttpRequester {

	private Map<String, Object> params;

	/**
	 * LinkedHashMap keeps headers in the order they were added. Adding the same name again
	 * replaces its value.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * Keeps the caller's map itself, so changes made to it before getFormEntity runs appear in the
	 * body.
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void addRequestHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * 把附加请求头设置到请求上
	 */
	public void handlerHttpHeader(HttpClient client, HttpRequestBase request) throws Exception {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.setHeader(header.getKey(), header.getValue());
		}
	}

	HttpEntity getFormEntity() throws UnsupportedEncodingException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// A null value becomes an empty string, and any other value goes through
				// String.valueOf, so 5 becomes "5". A null params map gives an empty body.
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue())));
			}
		}
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}
}
