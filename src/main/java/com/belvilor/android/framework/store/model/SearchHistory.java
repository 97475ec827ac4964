/*
 * One row per search keyword, which is the primary key, with a use count and the last update time.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="search_history")
public class SearchHistory implements Comparable<SearchHistory> {

	@DatabaseField(id=true, canBeNull=false)
	public String keyword;
	@DatabaseField
	public Integer frequency;
	@DatabaseField
	public long updateTime;
	
	public SearchHistory() {
		super();
	}
	
	/**
	 * Starts a new keyword at frequency 0, stamped with the current time.
	 */
	public SearchHistory(String keyword) {
		super();
		this.keyword = keyword;
		this.frequency = new Integer(0);
		this.updateTime = System.currentTimeMillis();
	}

	/**
	 * Compares in reverse, so sorting puts higher frequency first: 5 against 2 gives a negative
	 * result.
	 */
	@Override
	public int compareTo(SearchHistory another) {
		return another.frequency.compareTo(frequency);
	}
}
