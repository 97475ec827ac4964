/*
 * Builds on the parent's scraping: if the parent returns nothing, or its first address contains
 * the vurl host string, that result is returned unchanged. Otherwise the first address is fetched
 * as JSON and the "fs" array of the first "vs" entry is read. For each "l" path, a ".ts" address
 * on the data host is requested without following redirects, and the key parameter from the
 * redirect target is appended to build the final address. Segments that don't redirect or have no
 * key are skipped.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 爱奇艺视频地址解析
 */
public class PPSParser extends FlvxzParser {
	
	/**
	 * Group 1 is the body of the first "fs":[...] array that follows "vs":[{ with no "{" in
	 * between; it ends at the first "]".
	 */
	private static Pattern PATTERN_GET_FIRST_SEC = Pattern.compile("\"vs\":\\[\\{[^\\{]*?\"fs\":\\[([^\\]]*?)\\]");
	private static Pattern PATTERN_GET_URLS = Pattern.compile("\"l\":\"([^\"]*?)\"");
	/**
	 * Lazily captures from the first "/" to the first "."; "/a/b.mp4" gives "a/b".
	 */
	private static Pattern PATTERN_GET_VID = Pattern.compile("/(.*?)\\.");
	/**
	 * The key is captured only when "&" follows it, so a key that is the last parameter is not
	 * found and the segment is dropped.
	 */
	private static Pattern PATTERN_GET_KEY = Pattern.compile("\\?key=(.*?)&");
	
	@Override
	public List<String> getVideoDownloadUrl(String videoUrl) throws Exception {
		LogUtil.d("------------------- ppps download url: " + videoUrl);
		List<String> jsonUrls = super.getVideoDownloadUrl(videoUrl);
		// The parent returns null on failure, so it is checked before size and get.
		if(jsonUrls == null || jsonUrls.size() == 0 || jsonUrls.get(0).contains("vurl.pps.iqiyi.com")) { // 走普通流程
			return jsonUrls;
		} else { // 正确的流程
			List<String> ret = new ArrayList<String>();
			
			if(jsonUrls.size() > 0) {
				String json = this.httpGet(jsonUrls.get(0));
				
				// 获取到第一个section
				Matcher m = PATTERN_GET_FIRST_SEC.matcher(json);
				if(m.find()) {
					String sec = m.group(1);
					
					// 进入数据接口找到真实下载地址
					String prefix = "http://data.video.qiyi.com/";
					
					// 找出真正的下载链接
					m = PATTERN_GET_URLS.matcher(sec);
					while(m.find()) {
						// 去掉转义用的反斜杠
						String sub = m.group(1).replaceAll("\\\\", "");
						
						Matcher mSub = PATTERN_GET_VID.matcher(sub);
						if(mSub.find()) {
							// 请求分片地址，从跳转后的地址中取出key
							String pingUrl = prefix + mSub.group(1) + ".ts";
							
							String rUrl = getRedirectUrl(pingUrl);
							if(rUrl == null) {
								continue;
							}
							
							Matcher mKey = PATTERN_GET_KEY.matcher(rUrl);
							if(mKey.find()) {
								String key = mKey.group(1);
								// The unescaped path keeps its leading "/" and goes after
								// "videos", followed by the key taken from the redirect.
								ret.add("http://data.video.qiyi.com/videos" + sub + "?key=" + key);
								LogUtil.i("http://data.video.qiyi.com/videos" + sub + "?key=" + key);
							}
						}
					}
				}
			}
			
			return ret;
		}
		
	}
	
	/**
	 * Sends a GET with browser-like headers and automatic redirects turned off, so a 301, 302, 303
	 * or 307 can be read rather than followed. It returns that response's Location value, or null
	 * for any other status.
	 */
	private String getRedirectUrl(String url) throws Exception {
		HttpRequester requester = new HttpRequester();
		requester.addRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		requester.addRequestHeader("Accept-Encoding", "gzip,deflate,sdch");
		requester.addRequestHeader("Accept-Language", "zh-CN,zh;q=0.8");
		requester.addRequestHeader("Connection", "keep-alive");
		requester.addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.1; Galaxy Nexus Build/JRN84D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		
		HttpGet get = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
		
		requester.handlerHttpHeader(client, get);
		HttpResponse response = client.execute(get);
		int status = response.getStatusLine().getStatusCode();
		// Only the status and headers are read afterwards, so the client is shut down without
		// reading the body.
		client.getConnectionManager().shutdown();
		if(status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MOVED_TEMPORARILY 
				|| status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_TEMPORARY_REDIRECT) {
			return response.getFirstHeader("Location").getValue();
		}
		
		return null;
	}
}
