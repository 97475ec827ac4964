/*
 * Checks DAO queries that combine download records, StatusVideo download state, the
 * local_new_scanned preference and watch history. They decide what counts as downloadable,
 * downloaded or unscanned, and how the lists are ordered.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.PrefsUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadDaoTest extends DaoTestCase {

	private static void downloaded(String wid) {
		// Saves a status row, then updates size to 5 and downloadStatus to 1 for that wid, which
		// the tests treat as downloaded.
		StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(wid, 0, "http://a/1.flv", 0));
		ContentValues values = new ContentValues();
		values.put("size", 5L);
		values.put("downloadStatus", 1);
		StatusVideoDao.getInstance().update(StatusVideo.class, values, "wid", wid);
	}

	private static String wids(List<ZeromVideo> videos) {
		StringBuilder sb = new StringBuilder();
		for (ZeromVideo v : videos) {
			sb.append(v.wid).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void downloadStatusMovesVideoOutOfTheQueue() {
		DownloadVideo dv = new DownloadVideo();
		dv.wid = "d1";
		DownloadVideoDao.getInstance().save(dv);
		assertEquals(1, DownloadVideoDao.getInstance().getDownloadableList().size());
		assertEquals(0, DownloadVideoDao.getInstance().getDownloadedList().size());

		// Only the status row changes, yet the video moves from the downloadable list to the
		// downloaded one.
		downloaded("d1");
		StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", "d1");
		assertEquals(1, sv.downloadStatus);
		assertEquals(5, sv.size);
		assertEquals(0, DownloadVideoDao.getInstance().getDownloadableList().size());
		assertEquals(1, DownloadVideoDao.getInstance().getDownloadedList().size());
	}

	@Test
	public void zeromListsFollowDownloadsScansAndNewIds() {
		ArrayList<ZeromVideo> list = new ArrayList<ZeromVideo>();
		for (int i = 1; i <= 4; i++) {
			ZeromVideo v = new ZeromVideo();
			v.wid = "z" + i;
			v.id = i;
			list.add(v);
		}
		ZeromVideoDao dao = ZeromVideoDao.getInstance();
		dao.save(list);
		downloaded("z1");
		downloaded("z2");
		downloaded("z3");
		// The preference lists z1 as scanned and the history entry covers z2, leaving z3 and z4
		// unscanned; of those only z3 is downloaded.
		PrefsUtil.saveStringPrefs("local_new_scanned", "z1,");
		HisVideo hv = new HisVideo();
		hv.wid = "z2";
		HisVideoDao.getInstance().save(hv);

		assertEquals("z3 z2 z1", wids(dao.getSortDownloadedList()));
		assertEquals("z3 z4", wids(dao.getUnScanedList()));
		assertEquals("z3", wids(dao.getDownloadUnScanedList()));
		dao.updateScannedIds(Arrays.asList("z1", "z4"), Arrays.asList("9", "0"));
		// The expected order equals ascending id if updateScannedIds gives z1 the id 9 and z4 the
		// id 0: z4=0, z2=2, z3=3, z1=9.
		assertEquals("z4 z2 z3 z1", wids(dao.getOrderByIdList()));
	}
}
