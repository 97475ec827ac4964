/*
 * Fetches the video page, reads the first numeric iid and optional quoted mp4segs digits, and
 * returns one proxy address built from them; the list is empty when no iid is found.
 */
package com.belvilor.android.framework.parser.m3u8;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tudou extends AbstractM3u8Parser {

	/**
	 * Accepts "iid: 123" or "iid=123" with optional spaces; the first match wins.
	 */
	Pattern patternIID = Pattern.compile("iid\\s*[:=]\\s*(\\d+)");
	Pattern patternMp4Segs = Pattern.compile("mp4segs\\s*[:=]\\s*'(\\d+)'");
	
	@Override
	public List<String> getM3u8Url(String videoUrl) throws Exception {
		List<String> ret = new ArrayList<String>(1);
		
		String html = httpGet(videoUrl);
		
		Matcher m = patternIID.matcher(html);
		if(m.find()) {
			String iid = m.group(1);
			
			m = patternMp4Segs.matcher(html);
			
			String url = "http://vr.tudou.com/v2proxy/v2?it=" + iid;
			// Without mp4segs only the it parameter is sent; with iid 123 and mp4segs '2' the
			// query becomes it=123&st=2&pw=.
			if(m.find()) {
				String mp4segs = m.group(1);
				
				//http://vr.tudou.com/v2proxy/v2?it=互联网视频id&st=清晰度&pw=
				url = "http://vr.tudou.com/v2proxy/v2?it=" + iid + "&st=" + mp4segs + "&pw=";
			}
			
			ret.add(url);
		}
		
		return ret;
	}

}
