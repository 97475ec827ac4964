/*
 * Thin wrappers around the application's image fetcher, plus the choice of a video's cover URL.
 * The cover is bigImgUrl if set, otherwise imgUrl, otherwise a thumbnail URL built from the wid.
 * The async and sync variants pick the URL in the same way.
 */
package com.belvilor.android.framework.utils;

import android.widget.ImageView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.image.ImageResponse;
import com.belvilor.android.framework.store.model.Video;

public class ImageUtil {

	/**
	 * 加载图片
	 * @param imgUrl
	 * @param imgView
	 */
	public static void loadImage(String imgUrl, final ImageView imgView) {
		Application.getInstance().getImageFetcher().loadImage(imgUrl, imgView);
	}
	
	/**
	 * 同步加载图片
	 * @param imgUrl
	 * @param imageResponse
	 */
	public static void syncLoadImage(String imgUrl, ImageResponse imageResponse) {
		Application.getInstance().getImageFetcher().syncLoadImage(imgUrl, imageResponse);
	}
	
	/**
	 * 加载视频图片
	 * @param video
	 * @param imgView
	 */
	public static void loadVideoImg(Video video, ImageView imgView) {
		String imgUrl = null;
		if (StringUtil.isNull(video.bigImgUrl)) {
			imgUrl = video.imgUrl;
		} else {
			imgUrl = video.bigImgUrl;
		}
		if (StringUtil.isNull(imgUrl)) {
			imgUrl = getThumbnailUrl(video.wid);
		}
		ImageUtil.loadImage(imgUrl, imgView);
	}
	

	/**
	 * 同步加载视频图片
	 * @param video
	 */
	public static void syncLoadVideoImg(Video video) {
		String imgUrl = null;
		if (StringUtil.isNull(video.bigImgUrl)) {
			imgUrl = video.imgUrl;
		} else {
			imgUrl = video.bigImgUrl;
		}
		if (StringUtil.isNull(imgUrl)) {
			imgUrl = getThumbnailUrl(video.wid);
		}
		// No ImageResponse is passed to the fetcher.
		ImageUtil.syncLoadImage(imgUrl, null);
	}
	
	private static String getThumbnailUrl(String wid) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://img.videosite.example/thumbnails/");
		// The wid is split into path parts from characters 0–1, 2–3 and 4–6, so "abcdefgh" gives
		// .../ab/cd/efg/abcdefgh.jpg. A wid shorter than 7 characters throws
		// StringIndexOutOfBoundsException.
		sb.append(wid.substring(0, 2));
		sb.append("/");
		sb.append(wid.substring(2, 4));
		sb.append("/");
		sb.append(wid.substring(4, 7));
		sb.append("/");
		sb.append(wid);
		sb.append(".jpg");
		return sb.toString();
	}
	
}
