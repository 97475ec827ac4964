/*
 * Turns a video's page address into direct download or stream addresses. parseVideoDownloadUrl
 * first reads the StatusVideo row for the video's wid and reuses its stored addresses. Otherwise
 * it picks a scraping parser by substrings of the address, falls back to further parsers while the
 * result is still empty, and saves any non-empty result back to that row. parseOnlineUrl picks an
 * m3u8 parser for two host strings and hands every other address to parseVideoDownloadUrl. The
 * parser instances are created once per object and reused on every call.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.parser.m3u8.AbstractM3u8Parser;
import com.belvilor.android.framework.parser.m3u8.Tudou;
import com.belvilor.android.framework.parser.m3u8.Youku;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 后端获取不到视频下载真实下载地址，客户端获取之{第三方分析器}
 * 
 */
public class DownloadUrlParser {

	/**
	 * Joins several addresses into the single downloadUrl column and splits them back on reading,
	 * so both sides must use this same string.
	 */
	public static final String URL_SEPARATOR = "@@@@";
	
	private AbstractParser flvxzParser = new FlvxzParser();
	private AbstractParser flvcdParser = new FlvcdParser();
	private AbstractParser waquParser = new WaquParser();
	private AbstractParser ppsParser = new PPSParser();
	
	private AbstractM3u8Parser youkuParser = new Youku();
	private AbstractM3u8Parser tudouParser = new Tudou();

	/**
	 * 解析视频下载地址
	 * 
	 * @return 视频下载地址
	 */
	public String[] parseVideoDownloadUrl(Video video) {
		// Stays null when the cache and every parser yield nothing, or when a parser throws, so
		// callers get null rather than an empty array.
		String[] urls = null;
		
		//从数据库获取已经解析好的视频下载地址
		StatusVideoDao statusVideoDao = StatusVideoDao.getInstance();
		// A stored, non-empty downloadUrl for this wid skips all network parsing.
		StatusVideo sv = statusVideoDao.getForEq(StatusVideo.class, "wid", video.wid);
		if(sv != null && !StringUtil.isNull(sv.downloadUrl)) {
			urls = sv.downloadUrl.split(URL_SEPARATOR);
		} else {
			List<String> ret = null;

			// 通过pps的API手机端下载视频地址
			try {
				// Hosts are matched as substrings anywhere in the address, so branch order decides
				// which parser runs when several strings match.
				if (video.url.contains("pps.tv") || video.url.contains("pps.com")) {
					ret = ppsParser.getVideoDownloadUrl(video.url);
				} else if (video.url.contains("tudou.com") || video.url.contains("iqiyi.com")) {
					ret = flvxzParser.getVideoDownloadUrl(video.url);
				} else {
					// A failure in the first parser is only logged, so the finally block can still
					// try the fallback parser; an exception thrown there reaches the outer catch
					// and leaves urls null.
					try {
						ret = flvcdParser.getVideoDownloadUrl(video.url);
					} catch (Exception e) {
						LogUtil.e(e);
					} finally {
						// Runs whether or not the call above threw.
						if(CommonUtil.isEmpty(ret)) {
							ret = flvxzParser.getVideoDownloadUrl(video.url);
						}
					}
				}
				
				// Last resort for every branch above.
				if (CommonUtil.isEmpty(ret)) {
					ret = waquParser.getVideoDownloadUrl(video.url);
				}
				
				if(CommonUtil.isEmpty(ret)) {
					LogUtil.d("Parsing failed, video url: " + video.url + ", video wid: " + video.wid);
				} else {
					// Only a non-empty result is stored, so a failed parse is retried on the next
					// call.
					urls = ret.toArray(new String[ret.size()]);
					
					// An existing row with an empty downloadUrl is reused, so saveOrUpdate updates
					// that row instead of creating a second one for the same wid.
					if(sv == null) {
						sv = new StatusVideo();
					}
					sv.wid = video.wid;
					sv.downloadUrl = StringUtil.join(urls, URL_SEPARATOR);
					statusVideoDao.saveOrUpdate(sv);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
		return urls;
	}
	
	/**
	 * Returns m3u8 addresses for two host strings; for any other address it returns
	 * parseVideoDownloadUrl's result, which may be null.
	 */
	public String[] parseOnlineUrl(Video video) {
		List<String> list = null;
		try {
			if (video.url.contains("youku.com")) {
				list = youkuParser.getM3u8Url(video.url);
			} else if (video.url.contains("tudou.com")) {
				list = tudouParser.getM3u8Url(video.url);
			} else {
				return parseVideoDownloadUrl(video);
			}
		} catch(Exception e) {
			LogUtil.e(e);
			// After a parser exception the caller gets an empty array, and toArray below never
			// runs on null.
			list = new ArrayList<String>(1);
		}
		
		return list.toArray(new String[list.size()]);
	}

}
