/*
 * Checks that search keywords are stored once per text, matched by substring and removable.
 */
package com.belvilor.android.framework.store.dao;

import static org.junit.Assert.assertEquals;

import com.belvilor.android.framework.store.model.SearchHistory;

import org.junit.Test;

import java.util.List;

public class SearchHistoryDaoTest extends DaoTestCase {

	@Test
	public void keywordsCountRepeatsMatchLikeAndDelete() {
		SearchHistoryDao dao = SearchHistoryDao.getInstance();
		dao.save("funny cats");
		dao.save("funny cats");
		dao.save("it's news");

		List<SearchHistory> cats = dao.like("cat");
		assertEquals(1, cats.size());
		assertEquals(1, cats.get(0).frequency.intValue());
		// An apostrophe in the pattern must still match rather than break the query.
		assertEquals(1, dao.like("'s").size());
		dao.delete("funny cats");
		List<SearchHistory> none = dao.like("cat");
		// The returned list is expected to be modifiable.
		none.add(new SearchHistory("cat videos"));
		assertEquals(1, none.size());
	}
}
