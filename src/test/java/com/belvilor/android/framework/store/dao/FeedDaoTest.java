/*
 * Covers ScanVideo feed caching and Channel lookup: saves keyed by wid, paging by descending id,
 * ScanVideo ordering by compareTo and channel order following the requested tags.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.ScanVideo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FeedDaoTest extends DaoTestCase {

	private static ScanVideo video(String wid, long id) {
		ScanVideo v = new ScanVideo();
		v.wid = wid;
		v.id = id;
		return v;
	}

	private static String ids(List<ScanVideo> videos) {
		StringBuilder sb = new StringBuilder();
		for (ScanVideo v : videos) {
			sb.append(v.id).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void feedCachePagesByIdDescendingAndResavesByWid() {
		ArrayList<ScanVideo> list = new ArrayList<ScanVideo>();
		for (int i = 1; i <= 12; i++) {
			list.add(video("wid" + i, i));
		}
		ScanVideoDao dao = ScanVideoDao.getInstance();
		dao.save(list);
		ScanVideo again = video("wid3", 3);
		again.title = "new";
		dao.save(again);

		// Resaving wid3 updates the row instead of adding a thirteenth.
		assertEquals(12, dao.countOf(ScanVideo.class));
		assertEquals("new", dao.getForEq(ScanVideo.class, "wid", "wid3").title);
		List<ScanVideo> first = dao.getForLimit(0, 10);
		assertEquals("12 11 10 9 8 7 6 5 4 3", ids(first));
		// Paging continues below the tenth row's id, 3, returning the last two; below id 1 nothing
		// remains.
		assertEquals("2 1", ids(dao.getBelowIdOffset(first.get(9).id, 10)));
		assertTrue(dao.getBelowIdOffset(1, 10).isEmpty());
	}

	@Test
	public void feedSortsNewestIdFirstAndEqualIdsCompareEqual() {
		ArrayList<ScanVideo> list = new ArrayList<ScanVideo>();
		list.add(video("a", 1));
		list.add(video("b", 3));
		java.util.Collections.sort(list);
		assertEquals("3 1", ids(list));
		// Equal ids compare as 0 whatever the wid.
		assertEquals(0, video("c", 3).compareTo(list.get(0)));
	}

	@Test
	public void channelsComeBackInTagOrder() {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		channels.add(new Channel("a", "ca", null));
		channels.add(new Channel("b", "cb", null));
		ChannelDao.getInstance().save(channels);
		// Saving a null list is expected to pass without error or change.
		ChannelDao.getInstance().save((List<Channel>) null);

		// Rows come back in the order of the comma-separated wids, the unknown one is skipped, and
		// null gives an empty list.
		List<Channel> found = ChannelDao.getInstance().getForWids("cb,missing,ca");
		assertEquals(2, found.size());
		assertEquals("b", found.get(0).name);
		assertEquals("a", found.get(1).name);
		assertTrue(ChannelDao.getInstance().getForWids(null).isEmpty());
	}
}
