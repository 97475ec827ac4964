/*
 * A mutable record passed between sender, receiver and handler messages; both ends fill and read
 * it field by field.
 */
package com.belvilor.android.framework.transport;

import android.graphics.Bitmap;

public class TransportEntity {
	public long mId;
	public String mWid = "";
	public String mUrl = "";
	public String mImgUrl = "";
	public String mTags = "";
	public Bitmap mBmp;
	public String mFileTitle = "";
	public String mDownloadUrl = "";
	public long mDuration;
	public long mFileLength;
	public String mFileSegments;
	public String mFileSegmentSizes;
	public long mCurrentTransLength;
	public int mTransportStatus;
	public float mImdbScore = 0.0f;
}
