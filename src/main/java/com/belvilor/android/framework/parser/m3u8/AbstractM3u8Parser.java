/*
 * Base for classes that find a video's m3u8 playback URLs. Page fetching reuses
 * AbstractParser.get, with its timeouts and UTF-8 decoding.
 */
package com.belvilor.android.framework.parser.m3u8;

import com.belvilor.android.framework.parser.AbstractParser;

import java.util.List;

/**
 * m3u8播放地址分析器
 */
public abstract class AbstractM3u8Parser {

	/**
	 * @return 视频的m3u8播放地址
	 */
	public abstract List<String> getM3u8Url(String videoUrl) throws Exception;

	protected String httpGet(String url) throws Exception {
		return AbstractParser.get(url);
	}
}
