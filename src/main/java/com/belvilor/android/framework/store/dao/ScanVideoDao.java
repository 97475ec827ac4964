/*
 * Singleton DAO for ScanVideo rows. It pages in descending id order, either by offset or by taking
 * ids below the last one already seen.
 */
package com.belvilor.android.framework.store.dao;

import java.util.List;

import com.belvilor.android.framework.store.model.ScanVideo;

public class ScanVideoDao extends AbstractDao<ScanVideo> {

	private static final ScanVideoDao instance = new ScanVideoDao();

	private ScanVideoDao() {
		super(ScanVideo.class);
	}

	public static ScanVideoDao getInstance() {
		return instance;
	}

	/** 按id倒序分页 */
	public List<ScanVideo> getForLimit(long offset, long limit) {
		return query(null, "id", false, offset, limit);
	}

	/** id小于fromId的下一页，id倒序 */
	public List<ScanVideo> getBelowIdOffset(long fromId, long limit) {
		// Pass the smallest id of the previous page: after ids 50 down to 41, pass 41 to get 40
		// and below.
		return query("id < " + fromId, "id", false, null, limit);
	}
}
