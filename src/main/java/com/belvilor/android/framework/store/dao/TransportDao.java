/*
 * Singleton DAO for TransportVideo rows. Its one helper returns every row, in no set order,
 * through AbstractDao.getAll.
 */
package com.belvilor.android.framework.store.dao;

import java.util.List;

import com.belvilor.android.framework.store.model.TransportVideo;

public class TransportDao extends AbstractDao<TransportVideo> {

	private static final TransportDao instance = new TransportDao();

	private TransportDao() {
		super(TransportVideo.class);
	}

	public static TransportDao getInstance() {
		return instance;
	}

	public List<TransportVideo> getAllTransportVideos() {
		return getAll(TransportVideo.class);
	}
}
