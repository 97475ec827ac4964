/*
 * Singleton DAO for favourite videos. It adds a list of all rows sorted by the upateTime column,
 * highest first.
 */
package com.belvilor.android.framework.store.dao;

import java.util.List;

import com.belvilor.android.framework.store.model.FavVideo;

public class FavVideoDao extends AbstractDao<FavVideo> {

	private static final FavVideoDao instance = new FavVideoDao();

	private FavVideoDao() {
		super(FavVideo.class);
	}

	public static FavVideoDao getInstance() {
		return instance;
	}

	/** 按收藏时间倒序 */
	public List<FavVideo> getVideos() {
		return query(null, "upateTime", false, null, null);
	}
}
