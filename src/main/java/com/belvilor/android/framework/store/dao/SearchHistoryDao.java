/*
 * Singleton DAO for search keywords. It keeps one row per keyword with a frequency and update
 * time, and finds keywords by substring.
 */
package com.belvilor.android.framework.store.dao;

import com.j256.ormlite.stmt.SelectArg;
import com.belvilor.android.framework.store.model.SearchHistory;

import java.util.List;

public class SearchHistoryDao extends AbstractDao<SearchHistory> {

	private static final SearchHistoryDao instance = new SearchHistoryDao();

	private SearchHistoryDao() {
		super(SearchHistory.class);
	}

	public static SearchHistoryDao getInstance() {
		return instance;
	}

	/** 新词插入，已有的词次数加一 */
	public void save(String keyword) {
		// Looks up the exact keyword first, so saving a known keyword raises its frequency by one
		// and refreshes its time instead of adding a row.
		SearchHistory history = getForEq(SearchHistory.class, "keyword", keyword);
		if (history == null) {
			history = new SearchHistory(keyword);
		} else {
			history.frequency++;
			history.updateTime = System.currentTimeMillis();
		}
		save(history);
	}

	public void delete(String keyword) {
		SearchHistory history = getForEq(SearchHistory.class, "keyword", keyword);
		if (history != null) {
			delete(history);
		}
	}

	public List<SearchHistory> like(String keyword) {
		// The keyword is bound as an argument and wrapped in %, so "tv" matches "hdtv show". A %
		// or _ inside the keyword also acts as a wildcard.
		return query("keyword LIKE ?", null, true, null, null, new SelectArg("keyword", "%" + keyword + "%"));
	}
}
