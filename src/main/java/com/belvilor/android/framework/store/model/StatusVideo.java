/*
 * Keeps download state for each video, keyed by wid: its size, download URL, status code and
 * longest watched duration. It is stored apart from the Video tables.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载视频类
 */
@DatabaseTable(tableName="v_status")
public class StatusVideo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	
	@DatabaseField(id = true, canBeNull = false)
	public String wid;
	@DatabaseField
	public long size;
	@DatabaseField
	public String downloadUrl;
	@DatabaseField
	public int downloadStatus;
	@DatabaseField
	public long maxWatchDuration;

	/**
	 * maxWatchDuration is not set here and starts at 0.
	 */
	public StatusVideo(String wid, long size, String downloadUrl, int downloadStatus) {
		super();
		this.wid = wid;
		this.size = size;
		this.downloadUrl = downloadUrl;
		this.downloadStatus = downloadStatus;
	}

	public StatusVideo() {
		super();
	}
}
