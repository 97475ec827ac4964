/*
 * Adds nothing to Video except its own table name.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="z_video")
public class ZeromVideo extends Video {

	public ZeromVideo(){
		super();
	}
}
