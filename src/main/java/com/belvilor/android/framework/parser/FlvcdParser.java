/*
 * Sends the video address, URL-encoded, to an external parsing page in one request and returns, in
 * page order, every link whose anchor has the matched attribute shape.
 */
package com.belvilor.android.framework.parser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * flvcd分析器
 */
public class FlvcdParser extends AbstractParser {
	private static final String prefix = "http://www.flvcd.com/parse.php?kw=";
	/**
	 * Group 1 is the href of an anchor that opens a new window and whose onclick shows an alert
	 * and cancels navigation. The href is taken verbatim, with no entity decoding.
	 */
	private Pattern GET_DOWNLOAD_URL_PATTERN = Pattern.compile("<a href=\"(.*?)\" target=\"_blank\" [^>]*?onclick=[\"|']_alert\\(\\);return false;[\"|']>");
	
	@Override
	public List<String> getVideoDownloadUrl(String videoUrl) throws Exception {
		// 一次性获取视频下载地址
		String html = httpGet(prefix + URLEncoder.encode(videoUrl, "UTF-8"));
		Matcher m = GET_DOWNLOAD_URL_PATTERN.matcher(html);
		List<String> ret = new ArrayList<String>();
		while(m.find()) {
			ret.add(m.group(1));
		}
		
		// Empty list, never null, when nothing matches.
		return ret;
	}
}
