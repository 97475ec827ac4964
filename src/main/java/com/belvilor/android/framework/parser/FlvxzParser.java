/*
 * Fetches an external parsing page for the video address. If the page shows the delayed-result
 * text, it reads a numeric id and a script address from that page and fetches the script address
 * with the id appended. It then takes the section after the first "标清]" marker, or failing that
 * after the first "]", up to the next "[" or notify_finish. Every href in that section is
 * collected with &amp; decoded. Null means a parse failure.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * flvxz分析器
 */
public class FlvxzParser extends AbstractParser {
	
	private static String prefix = "http://www.flvxz.com/getFlv.php?url=";
	/**
	 * Text of a page that gives no results yet and points to a second request.
	 */
	private static String RESULT_DELAY_STR = "结果稍后出现...";
	
	private Pattern GET_VID_PATTERN = Pattern.compile("vids=new\\sArray\\(\"(\\d*?)\"\\)");
	private Pattern GET_SCRIPT_PATTERN = Pattern.compile("\\$\\.getScript\\(\"(.*?)\"");
	
	// 填充3个查找清晰度的正则
	private Pattern GET_MP4_SEC_PATTERN = Pattern.compile("MP4\\](.*?)(?:\\[|notify_finish)");
	private Pattern GET_BIAOQING_SEC_PATTERN = Pattern.compile("标清\\](.*?)(?:\\[|notify_finish)"); // 标清
	/**
	 * Matches after the first "]" anywhere in the page, so the fallback takes whichever section
	 * comes first.
	 */
	private Pattern GET_ANY_SEC_PATTERN = Pattern.compile("\\](.*?)(?:\\[|notify_finish)"); // 其它类型
	
	private Pattern GET_DOWNLOAD_URL_PATTERN = Pattern.compile("a\\shref=\"([^\"]*?)\"");
	
	@Override
	public List<String> getVideoDownloadUrl(String videoUrl) throws Exception {
		
		List<String> ret = null;
		
		String html = httpGet(prefix + URLEncoder.encode(videoUrl, "UTF-8"));
		boolean parseSuccess = true;
		
		if(html.contains(RESULT_DELAY_STR)) {
			
			// 获取到视频的ID
			Matcher m = GET_VID_PATTERN.matcher(html);
			if(m.find()) {
				String vid = m.group(1);
				
				// 获取出script标签的url
				m = GET_SCRIPT_PATTERN.matcher(html);
				if(m.find()) {
					// The captured script address acts as a prefix and the id is appended as is;
					// for example, a capture ending in "?id=" plus "123" gives one ending in
					// "?id=123".
					String newUrl = m.group(1) + vid;
					
					html = httpGet(newUrl);
				} else {
					parseSuccess = false; // 解析失败
				}
			} else {
				parseSuccess = false; // 解析失败
			}
		}
		
		// Failure returns null. A section that was found but holds no hrefs returns an empty list
		// instead.
		if(!parseSuccess) {
			LogUtil.d("flvxz.com parse failed, video url: " + videoUrl);
		} else {
			String sec = null;
			Matcher m = GET_BIAOQING_SEC_PATTERN.matcher(html);
			if(m.find()) {
				sec = m.group(1);
			} else {
				m = GET_ANY_SEC_PATTERN.matcher(html);
				if(m.find()) {
					sec = m.group(1);
				}
			}
			
			if(sec == null) {
				LogUtil.d("flvxz.com parse failed, video url: " + videoUrl);
			} else {
				m = GET_DOWNLOAD_URL_PATTERN.matcher(sec);
				ret = new ArrayList<String>();
				while(m.find()) {
					// The hrefs come from HTML, so encoded ampersands are turned back into "&"
					// before use.
					ret.add(m.group(1).replaceAll("&amp;", "&"));
				}
			}
		}
		
		return ret;
	}
}
