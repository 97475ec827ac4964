/*
 * Callback that receives one bitmap produced by an image load.
 */
package com.belvilor.android.framework.image;

import android.graphics.Bitmap;

/**
 * 同步加载图片的结果
 */
public interface ImageResponse {

	public void onResponse(Bitmap bitmap);

}
