/*
 * Singleton DAO for ZeromVideo rows. It combines the shared downloaded condition with a
 * not-watched condition on v_his, and can also drop videos whose wid occurs in the
 * local_new_scanned preference. It also rewrites row ids from server lists matched by position.
 */
package com.belvilor.android.framework.store.dao;

import android.content.ContentValues;

import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.PrefsUtil;

import java.util.Iterator;
import java.util.List;

public class ZeromVideoDao extends AbstractDao<ZeromVideo> {

	/** 未观看过的 */
	private static final String UNWATCHED = "wid NOT IN (SELECT wid FROM v_his)";

	private static final ZeromVideoDao instance = new ZeromVideoDao();

	private ZeromVideoDao() {
		super(ZeromVideo.class);
	}

	public static ZeromVideoDao getInstance() {
		return instance;
	}

	/** id升序，先删旧的 */
	public List<ZeromVideo> getOrderByIdList() {
		return query(null, "id", true, null, null);
	}

	public List<ZeromVideo> getDownloadedList() {
		return query(DOWNLOADED, null, true, null, null);
	}

	/** 已下载的，id倒序显示 */
	public List<ZeromVideo> getSortDownloadedList() {
		return query(DOWNLOADED, "id", false, null, null);
	}

	public List<ZeromVideo> getUnScanedList() {
		return unScaned(query(UNWATCHED, null, true, null, null));
	}

	public List<ZeromVideo> getDownloadUnScanedList() {
		return unScaned(query(DOWNLOADED + " AND " + UNWATCHED, null, true, null, null));
	}

	/**
	 * 服务端为已扫描视频(nlv_wid)返回的新键id
	 */
	public void updateScannedIds(List<String> wids, List<String> ids) {
		// The lists are paired by index. A wids list longer than ids throws, and each id must
		// parse as a long.
		for (int i = 0; i < wids.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", Long.valueOf(ids.get(i)));
			update(ZeromVideo.class, values, "wid", wids.get(i));
		}
	}

	/**
	 * 去掉列表中已显示过的(local_new_scanned)
	 */
	private List<ZeromVideo> unScaned(List<ZeromVideo> videos) {
		String scanned = PrefsUtil.getStringPrefs("local_new_scanned", "");
		Iterator<ZeromVideo> iterator = videos.iterator();
		while (iterator.hasNext()) {
			// Tests for a substring of the whole stored string, so "12" also matches a stored
			// "312".
			if (scanned.contains(iterator.next().wid)) {
				iterator.remove();
			}
		}
		return videos;
	}
}
