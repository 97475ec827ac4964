/*
 * Video rows stored in their own table, with no extra fields.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="s_video")
public class ScanVideo extends Video{

	public ScanVideo() {
		super();
	}
}
