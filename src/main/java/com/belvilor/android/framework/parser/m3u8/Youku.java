/*
 * Builds the m3u8 address only from the id in the page address, with no network request; returns
 * an empty list when the address has no "/id_" segment.
 */
package com.belvilor.android.framework.parser.m3u8;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 优酷m3u8解析
 *
 */
public class Youku extends AbstractM3u8Parser {
	
	// 从 /id_XXXX.html 形式的地址中取出视频id
	private Pattern patternVid = Pattern.compile("/id_([^\\.]+?)\\.");
	
	@Override
	public List<String> getM3u8Url(String videoUrl) throws Exception {
		
		// "/id_abc.html" yields "abc"; the capture stops before the first ".".
		Matcher m = patternVid.matcher(videoUrl);
		List<String> ret = new ArrayList<String>(1);
		
		if(m.find()) {
			String vid = m.group(1);
			
			// m3u8 url
			ret.add("http://v.youku.com/player/getRealM3U8/vid/" + vid + "/type/mp4/v.m3u8");
		}
		
		return ret;
	}
}
