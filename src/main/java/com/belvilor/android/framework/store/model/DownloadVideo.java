/*
 * A copy of a video kept in the downloads table, stamped with the time it was copied in.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="v_downloads")
public class DownloadVideo extends Video {

	public DownloadVideo(){
		super();
	}

	/**
	 * Copies every Video field. The channels list is shared by reference with the source, not
	 * duplicated, and upateTime becomes the current epoch milliseconds.
	 */
	public DownloadVideo(Video video) {
		super();
		this.id = video.id;
		this.wid = video.wid;
		this.channelWid = video.channelWid;
		this.channelName = video.channelName;
		this.title = video.title;
		this.flashUrl = video.flashUrl;
		this.imgUrl = video.imgUrl;
		this.bigImgUrl = video.bigImgUrl;
		this.watchCount = video.watchCount;
		this.favCount = video.favCount;
		this.createTime = video.createTime;
		this.uploadTime = video.uploadTime;
		this.fileSize = video.fileSize;
		this.url = video.url;
		this.duration = video.duration;
		this.tags = video.tags;
		this.imdbScore = video.imdbScore;
		this.channels = video.channels;
		upateTime = System.currentTimeMillis();
	}

	/**
	 * A stored column that is zero after the no-arg constructor until ORMLite fills it from the
	 * row.
	 */
	@DatabaseField
	public long upateTime;
}
