/*
 * Checks favourite save and delete by wid, and that watch history keeps one row per wid ordered by
 * latest upateTime first.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.store.model.HisVideo;

import org.junit.Test;

import java.util.List;

public class VideoListDaoTest extends DaoTestCase {

	@Test
	public void favouriteToggles() {
		FavVideo fv = new FavVideo();
		fv.wid = "w1";
		FavVideoDao.getInstance().save(fv);
		assertNotNull(FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", "w1"));
		FavVideoDao.getInstance().delete(fv);
		assertNull(FavVideoDao.getInstance().getForEq(FavVideo.class, "wid", "w1"));
	}

	@Test
	public void historyIsLatestFirstAndReplaysUpdate() {
		HisVideoDao dao = HisVideoDao.getInstance();
		dao.save(his("w1", 100));
		dao.save(his("w2", 200));
		dao.save(his("w1", 300));

		List<HisVideo> videos = dao.getVideos();
		// Saving w1 again with time 300 updates its row, so two rows remain and w1 now sorts
		// before w2 at 200.
		assertEquals(2, dao.countOf(HisVideo.class));
		assertEquals("w1", videos.get(0).wid);
		assertEquals("w2", videos.get(1).wid);
		// deleteAll with the fetched list removes every row.
		dao.deleteAll(videos);
		assertEquals(0, dao.countOf(HisVideo.class));
	}

	private static HisVideo his(String wid, long time) {
		HisVideo hv = new HisVideo();
		hv.wid = wid;
		hv.upateTime = time;
		return hv;
	}
}
