/*
 * Singleton DAO that splits DownloadVideo rows into finished downloads and the rest, using the
 * shared DOWNLOADED condition.
 */
package com.belvilor.android.framework.store.dao;

import java.util.List;

import com.belvilor.android.framework.store.model.DownloadVideo;

public class DownloadVideoDao extends AbstractDao<DownloadVideo> {

	private static final DownloadVideoDao instance = new DownloadVideoDao();

	private DownloadVideoDao() {
		super(DownloadVideo.class);
	}

	public static DownloadVideoDao getInstance() {
		return instance;
	}

	public List<DownloadVideo> getDownloadedList() {
		return query(DOWNLOADED, null, true, null, null);
	}

	/** 未下载完成的(下载队列) */
	public List<DownloadVideo> getDownloadableList() {
		// The negation keeps every row whose wid has no status entry with downloadStatus 1,
		// including rows with no status entry at all.
		return query("NOT " + DOWNLOADED, null, true, null, null);
	}
}
