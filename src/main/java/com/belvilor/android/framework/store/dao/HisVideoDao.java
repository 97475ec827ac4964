/*
 * Singleton DAO for watched videos. It adds a list of all rows sorted by the upateTime column,
 * highest first.
 */
package com.belvilor.android.framework.store.dao;

import java.util.List;

import com.belvilor.android.framework.store.model.HisVideo;

public class HisVideoDao extends AbstractDao<HisVideo> {

	private static final HisVideoDao instance = new HisVideoDao();

	private HisVideoDao() {
		super(HisVideo.class);
	}

	public static HisVideoDao getInstance() {
		return instance;
	}

	/** 按观看时间倒序 */
	public List<HisVideo> getVideos() {
		return query(null, "upateTime", false, null, null);
	}
}
