/*
 * A video row built from a transfer entity and stored in its own table.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;
import com.belvilor.android.framework.transport.TransportEntity;

@DatabaseTable(tableName="v_transports")
public class TransportVideo extends Video {

	public TransportVideo(){
		super();
	}

	/**
	 * Copies only the entity fields that have a Video counterpart. Channel, big-image, count and
	 * time fields keep their defaults, and no update time is stamped.
	 */
	public TransportVideo(TransportEntity entity) {
		super();
		this.id = entity.mId;
		this.wid = entity.mWid;
		this.title = entity.mFileTitle;
		this.url = entity.mUrl;
		this.imgUrl = entity.mImgUrl;
		this.duration = entity.mDuration;
		this.tags = entity.mTags;
		this.fileSize = entity.mFileLength;
		this.imdbScore = entity.mImdbScore;
	}
}
