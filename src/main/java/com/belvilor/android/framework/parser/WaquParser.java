/*
 * Resolves a video page to its download urls by asking a remote parse service and reading the urls
 * array from its JSON reply.
 */
package com.belvilor.android.framework.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 挖趣自己的解析服务, 其它分析器都失败时使用
 */
public class WaquParser extends AbstractParser {
	private static final String prefix = "http://appserver.example/m/and/parse.php?url=";

	/**
	 * The page url is UTF-8 percent-encoded into the query, a reply without a urls array throws
	 * JSONException, and the list keeps the reply's order.
	 */
	@Override
	public List<String> getVideoDownloadUrl(String videoUrl) throws Exception {
		// 返回 {"wid":"…","urls":["…",…]}
		JSONArray urls = new JSONObject(httpGet(prefix + URLEncoder.encode(videoUrl, "UTF-8"))).getJSONArray("urls");
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < urls.length(); i++) {
			ret.add(urls.getString(i));
		}
		return ret;
	}
}
