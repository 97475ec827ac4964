/*
 * Base for classes that turn a video page URL into download segment URLs. Its static get fetches a
 * URL with 10 s connect and 20 s read timeouts and returns the body decoded as UTF-8.
 */
package com.belvilor.android.framework.parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 视频下载地址分析器
 */
public abstract class AbstractParser {

	/**
	 * @return 视频的分段下载地址
	 */
	public abstract List<String> getVideoDownloadUrl(String videoUrl) throws Exception;

	/**
	 * GET请求, 返回页面内容(utf-8)
	 */
	protected String httpGet(String url) throws Exception {
		return get(url);
	}

	/** 也供m3u8分析器使用 */
	public static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two 4096-byte reads stays whole.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
