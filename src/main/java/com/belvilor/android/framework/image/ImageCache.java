/*
 * Caches bitmaps in an in-memory LruCache and maps each URL to a disk file named by its MD5 hex
 * digest plus ".0". The disk side only builds the path, and the caller reads and writes the file
 * itself.
 */
package com.belvilor.android.framework.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.belvilor.android.framework.utils.FileHelper;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存: 内存LruCache + FileHelper.getImagesDir() 下的文件 (key.0)
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(int memCacheSize) {
		mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			mMemoryCache.put(url, bitmap);
		}
	}

	public File getDiskCacheFile(String url) {
		return new File(FileHelper.getImagesDir(), hashKeyForDisk(url) + ".0");
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * url 的 MD5 作为磁盘缓存的 key
	 */
	public static String hashKeyForDisk(String key) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(0xFF & bytes[i]);
				// Pads single-digit hex so every byte gives two characters: byte 0x0A gives "0a",
				// not "a", which keeps an MD5 key 32 characters long.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
