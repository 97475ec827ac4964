/*
 * Loads bitmaps into image views by trying an in-memory cache, then a disk cache file, then a
 * download into that file. On a memory miss, loadImage decodes on a two-thread pool and posts the
 * result back to the main looper. There, mPendingViews decides whether the view still wants that
 * url. setMemCacheSizePercent is the only place the cache is created, so it must run before any
 * other method.
 */
package com.belvilor.android.framework.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belvilor.android.framework.net.FileDownload;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 内存缓存, 磁盘缓存, 然后网络
 */
public class ImageFetcher {

	private ImageCache mImageCache;

	/**
	 * Two worker threads, so at most two disk or network fetches run at once and further loads
	 * queue behind them.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	/**
	 * Finished loads are posted to the UI thread, the only thread that touches the ImageView and
	 * mPendingViews.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** ImageView 当前要显示的url, 只在UI线程访问 */
	private Map<ImageView, String> mPendingViews = new WeakHashMap<ImageView, String>();

	/**
	 * Keeps nothing from the context; the cache exists only after setMemCacheSizePercent.
	 */
	public ImageFetcher(Context context) {
	}

	/**
	 * Sizes the memory cache as a fraction of the app's memory class in bytes: percent 0.25 with a
	 * 64 MB class gives 0.25 * 64 * 1024 * 1024 = 16777216.
	 */
	public void setMemCacheSizePercent(Context context, float percent) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		mImageCache = new ImageCache(Math.round(percent * memClass * 1024 * 1024));
	}

	public void clearCache() {
		mImageCache.clearCache();
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (StringUtil.isNull(url) || imageView == null) {
			return;
		}
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
		// This is recorded even on a memory hit, so a hit also replaces the url that an earlier,
		// still-running load for this view was waiting on.
		mPendingViews.put(imageView, url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = fetchBitmap(url);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A view reused for another url in the meantime keeps its newer image, and
						// a failed load leaves the view untouched.
						if (loaded != null && url.equals(mPendingViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs fetchBitmap on the calling thread without looking in the memory cache first; the
	 * response receives null for a blank url or a failed download.
	 */
	public void syncLoadImage(String url, ImageResponse response) {
		Bitmap bitmap = StringUtil.isNull(url) ? null : fetchBitmap(url);
		if (response != null) {
			response.onResponse(bitmap);
		}
	}

	private Bitmap fetchBitmap(String url) {
		File file = mImageCache.getDiskCacheFile(url);
		// An existing disk file is decoded directly; otherwise a failed download returns null
		// before the memory cache is touched.
		if (!file.exists() && !downloadToFile(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		mImageCache.addBitmapToMemCache(url, bitmap);
		return bitmap;
	}

	private boolean downloadToFile(String url, File file) {
		// 每个线程自己的临时文件, 同一图片同时下载时不互相写乱
		File tempFile = new File(file.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
		// The temp file is renamed onto the cache file only after a successful download, so a
		// partial download never appears under the cache name.
		boolean success = FileDownload.downloadFile(url, tempFile, null) && tempFile.renameTo(file);
		// Removes the leftover temp file after a failed download or rename; after a successful
		// rename it no longer exists.
		tempFile.delete();
		return success;
	}
}
