/*
 * Singleton DAO for StatusVideo rows. It adds nothing beyond AbstractDao's shared queries and
 * writes.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.StatusVideo;

public class StatusVideoDao extends AbstractDao<StatusVideo> {

	private static final StatusVideoDao instance = new StatusVideoDao();

	private StatusVideoDao() {
		super(StatusVideo.class);
	}

	public static StatusVideoDao getInstance() {
		return instance;
	}
}
