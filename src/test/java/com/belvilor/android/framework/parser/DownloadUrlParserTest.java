/*
 * Walks DownloadUrlParser.parseOnlineUrl through pages from several sources served by the stub
 * server. It checks which parse service each page resolves through, that successful results are
 * cached in the StatusVideo table and that failures are not.
 */
package com.belvilor.android.framework.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.stub.WaquServer;

import org.junit.Test;

public class DownloadUrlParserTest extends DaoTestCase {

	private static final String MEDIA = "http://media.example/media/";
	private final DownloadUrlParser parser = new DownloadUrlParser();

	private String online(String wid, String url) {
		ScanVideo v = new ScanVideo();
		v.wid = wid;
		v.url = url;
		String[] urls = parser.parseOnlineUrl(v);
		// Joins the returned urls with spaces so each case compares as one string; null when the
		// parser returns null.
		return urls == null ? null : String.join(" ", urls);
	}

	@Test
	public void eachPageResolvesThroughItsParserAndIsCached() {
		WaquServer.start();
		WaquServer.reset();
		// flvcd, 结果缓存在 v_status
		assertEquals(MEDIA + "gx7k2m9q1a.0.mp4 " + MEDIA + "gx7k2m9q1a.1.mp4", online("gx7k2m9q1a", "http://src.example/p/gx7k2m9q1a.html"));
		StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", "gx7k2m9q1a");
		// The cached downloadUrl joins the same urls with @@@@.
		assertEquals(MEDIA + "gx7k2m9q1a.0.mp4@@@@" + MEDIA + "gx7k2m9q1a.1.mp4", sv.downloadUrl);
		assertEquals(MEDIA + "gx7k2m9q1a.0.mp4 " + MEDIA + "gx7k2m9q1a.1.mp4", online("gx7k2m9q1a", "http://src.example/p/gx7k2m9q1a.html"));
		// The second lookup for the same wid is answered from the cache, so the parse service saw
		// a single request.
		assertEquals(1, WaquServer.received("/parse.php").size());
		// flvxz, 结果稍后出现 -> getScript
		assertEquals(MEDIA + "gx4r7y1u3i.0.mp4 " + MEDIA + "gx4r7y1u3i.1.mp4", online("gx4r7y1u3i", "http://www.iqiyi.com/v_gx4r7y1u3i.html"));
		// pps: flvxz给出码流json, 分片key来自跳转地址
		String qiyi = "http://data.video.qiyi.com/videos/v0/ty8m1k6h2f/";
		// Segment keys vary, so they are matched with \w+ instead of compared literally.
		assertTrue(online("ty8m1k6h2f", "http://www.pps.tv/play_ty8m1k6h2f.html").matches(qiyi + "0.f4v\\?key=\\w+ " + qiyi + "1.f4v\\?key=\\w+"));
		// flvcd 与 flvxz 都不认识的页面 -> WaquParser
		assertEquals(MEDIA + "dh6q3z8n1h.0.mp4 " + MEDIA + "dh6q3z8n1h.1.mp4", online("dh6q3z8n1h", "http://www.appserver.example/v/dh6q3z8n1h.html"));
		// 没人认识的页面: 解析失败, 不缓存
		assertEquals(null, online("zz0000000z", "http://www.appserver.example/v/zz0000000z.html"));
		// A failed parse leaves no StatusVideo row for the wid.
		assertEquals(null, StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", "zz0000000z"));
		// 优酷/土豆在线播放走m3u8
		assertEquals("http://v.youku.com/player/getRealM3U8/vid/yy5n2c7r4c/type/mp4/v.m3u8", online("yy5n2c7r4c", "http://v.youku.com/v_show/id_yy5n2c7r4c.html"));
		// These two pages are expected to resolve to a single player url each rather than a list
		// of segments.
		assertEquals("http://vr.tudou.com/v2proxy/v2?it=1021&st=2&pw=", online("dh1p6v3s8d", "http://www.tudou.com/programs/view/dh1p6v3s8d/"));
	}
}
