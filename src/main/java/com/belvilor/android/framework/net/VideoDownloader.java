/*
 * Downloads a video's segments on one background worker and records the result in the status
 * store. downloadVideo either copies complete segment files (wid.0, wid.1 and so on) between the
 * zerom, downloads and KuaiChuan directories, or queues download, which waits, resolves the
 * segment URLs and fetches each one through startDownloadSegments and downloadFile. Each segment
 * is written to a .downloading file and renamed on success. endDownload then stores status 1 with
 * the summed size and broadcasts ACTION_DOWNLOADED, or stores an empty URL with status 2. stop
 * sets a volatile flag read inside the copy loop and shuts the worker down.
 */
package com.belvilor.android.framework.net;

import android.content.ContentValues;
import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.service.VideoExpireder;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class VideoDownloader {
	//每次只下载一个
	public static final String ACTION_DOWNLOADED = Config.PACKAGE_ID + "action_downloaded";
	public static final String ACTION_ZEROM_CHANGE = Config.PACKAGE_ID + "action_zerom_change";
	public static final String EXTRA_VIDEO = "extra_video";
	/**
	 * Each read in downloadFile moves at most 20 * 1024 = 20480 bytes.
	 */
	public static final int BUFFER_SIZE = 20 * 1024;
	private DownloadUrlParser urlParser;
	/**
	 * A one-thread pool, so queued downloads run strictly one after another; downloadVideo
	 * replaces it after stop has shut it down.
	 */
	private ExecutorService executorService;
	private static VideoDownloader singleton;
	/**
	 * Volatile because stop sets it on the caller's thread while the worker reads it in the copy
	 * loop; downloadVideo clears it before queuing.
	 */
	private volatile boolean mIsStop;

	private VideoDownloader() {
		urlParser = new DownloadUrlParser();
		executorService = Executors.newFixedThreadPool(1);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized VideoDownloader getInstance() {
		if (singleton == null) {
			singleton = new VideoDownloader();
		}
		return singleton;
	}

	public void stop() {
		mIsStop = true;
		// shutdownNow also drops queued tasks and interrupts the running one; the read loop itself
		// ends through mIsStop.
		executorService.shutdown();
		executorService.shutdownNow();
	}

	public void downloadVideo(Video video) {
		// When the segments already exist elsewhere they are copied, not downloaded: a ZeromVideo
		// goes into the zerom dir from the downloads dir when downloadDownVideo(wid) holds, else
		// from KuaiChuan; any other video goes into the downloads dir from zerom or KuaiChuan the
		// same way.
		if (FileHelper.fullDownloadedVideo(video)) {
			String toPath = "";
			String fromPath = "";
			if (video instanceof ZeromVideo) {
				toPath = FileHelper.getZeromsDir();
				if (FileHelper.downloadDownVideo(video.wid)) {
					fromPath = FileHelper.getDownloadsDir();
				} else {
					fromPath = FileHelper.getKuaiChuanDir();
				}
			} else {
				toPath = FileHelper.getDownloadsDir();
				if (FileHelper.downloadZeromVideo(video.wid)) {
					fromPath = FileHelper.getZeromsDir();
				} else {
					fromPath = FileHelper.getKuaiChuanDir();
				}
			}
			StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
			// The stored URL list sets the segment count; with three URLs, wid.0, wid.1 and wid.2
			// are copied.
			String[] downUrls = sv.downloadUrl.split(DownloadUrlParser.URL_SEPARATOR);
			for (int i = 0; i < downUrls.length; i++) {
				FileHelper.copyFile(fromPath + video.wid + "." + i, toPath + video.wid + "." + i);
			}
		} else {
			// A pool shut down by stop accepts no tasks, so a fresh one is made before queuing.
			if (executorService.isShutdown()) {
				executorService = Executors.newFixedThreadPool(1);
			}
			mIsStop = false;
			download(video);
		}
	}

	private void notifyDownloaded(Video video) {
		Intent downedIntent = new Intent(ACTION_DOWNLOADED);
		downedIntent.putExtra(EXTRA_VIDEO, video);
		Application.getInstance().sendBroadcast(downedIntent);
	}

	private void endDownload(boolean success, Video video) {
		if (success) {
			LogUtil.d("---------download.successAll " + video.wid);
			ImageUtil.syncLoadVideoImg(video);
			ContentValues values = new ContentValues();
			values.put("size", video.fileSize);
			// 1 marks the video fully downloaded; size is the total that the segment steps added
			// into fileSize.
			values.put("downloadStatus", 1);
			StatusVideoDao.getInstance().update(StatusVideo.class, values, "wid", video.wid);
			//更新数据
			if (ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", video.wid) != null) {
				Application.getInstance().sendBroadcast(new Intent(ACTION_ZEROM_CHANGE));
			}
			notifyDownloaded(video);
		} else {
			LogUtil.d("---------download.error " + video.wid);
			//没有网络时不记录url为空
			if (NetworkUtil.isConnected(Application.getInstance())) {
				// An empty URL with downloadStatus 2 records the failure, creating the row if none
				// exists.
				StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
				if (sv == null) {
					sv = new StatusVideo();
				}
				sv.downloadUrl = "";
				sv.downloadStatus = 2;
				sv.wid = video.wid;
				StatusVideoDao.getInstance().saveOrUpdate(sv);
			}
		}
	}

	private void download(final Video video) {
		LogUtil.d("--------------download " + video.wid);
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// Waits 15 s before each download; an interrupt here is only logged and the
					// task carries on.
					Thread.sleep(15000);
				} catch (InterruptedException e1) {
					LogUtil.e(e1);
				}
				VideoExpireder.getInstance().checkZeromVideo();
				String[] downUrls = urlParser.parseVideoDownloadUrl(video);
				// No segment URLs means the video cannot be fetched, so it is marked like a failed
				// download and the task ends without a broadcast.
				if (downUrls == null || downUrls.length == 0) {
					StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
					if (sv == null) {
						sv = new StatusVideo();
					}
					sv.downloadUrl = "";
					sv.downloadStatus = 2;
					sv.wid = video.wid;
					StatusVideoDao.getInstance().saveOrUpdate(sv);
					return;
				}
				LogUtil.d("---------download.size " + downUrls.length);
				// Segments are fetched in order; the first failure ends the video as failed and
				// skips the rest, and success is reported only after the last index. With 3 URLs,
				// a failure at index 1 leaves wid.0 in place and never tries wid.2.
				for (int i = 0; i < downUrls.length; i++) {
					boolean downloaded = startDownloadSegments(video, downUrls[i], i);
					if (!downloaded) {
						endDownload(false, video);
						break;
					}
					if (i == downUrls.length - 1) {
						endDownload(true, video);
					}
				}
			}
		});
	}

	/**
	 * Targets the zerom dir, or the downloads dir when a DownloadVideo row exists for the wid. An
	 * existing target counts as done and its length is added to fileSize, so a rerun resumes at
	 * the first missing segment.
	 */
	private boolean startDownloadSegments(Video video, String fileUrl, int index) {
		String hostDir = FileHelper.getZeromsDir();
		String targetPath = hostDir + video.wid + "." + index;
		DownloadVideo dv = DownloadVideoDao.getInstance().getForEq(DownloadVideo.class, "wid", video.wid);
		if (dv != null) {
			if (FileHelper.downloadDownVideo(video.wid)) {
				targetPath = FileHelper.getDownloadsDir() + video.wid + "." + index;
			} else {
				targetPath = FileHelper.getDownloadsDir() + video.wid + "." + index;
			}
		}

		boolean hasDownloaded = false;
		File targetFile = new File(targetPath);
		if (targetFile.exists()) {
			LogUtil.i("-----------------already downloaded, wid: " + video.wid + " size: " + targetFile.length());
			hasDownloaded = true;
			video.fileSize += targetFile.length();
		} else {
			boolean downloaded = false;
			// Writing to a .downloading file keeps a half-written segment from passing the exists
			// check above; it is renamed only after downloadFile succeeds and deleted otherwise.
			String tempPath = targetPath + ".downloading";
			LogUtil.i("----------------StartDownload wid: " + video.wid + ", url: " + fileUrl);
			File tempFile = new File(tempPath);
			if (downloadFile(fileUrl, tempFile, video)) {
				if (tempFile.exists()) {
					tempFile.renameTo(targetFile);
				}
				downloaded = true;
				LogUtil.i("-----------------downloaded, wid: " + video.wid + " url: " + fileUrl);
			} else {
				LogUtil.d("-----------------download failed, wid: " + video.wid + " url: " + fileUrl);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
			hasDownloaded = downloaded;
		}
		return hasDownloaded;
	}

	/**
	 * Returns true only for a 200 response streamed to the end with no IOException and no stop;
	 * the entity's Content-Length is added to fileSize before reading.
	 */
	private boolean downloadFile(String videoUrl, File file, Video video) {
		boolean downloadSuccess = true;
		HttpClient httpClient = ServiceManager.getNetworkService().getHttpClient();
		HttpEntity entity = null;
		BufferedOutputStream os = null;
		BufferedInputStream is = null;
		HttpGet getRequest = new HttpGet(videoUrl);
		getRequest.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		getRequest.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		getRequest.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
		getRequest.addHeader("Connection", "keep-alive");
		getRequest.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.1; Galaxy Nexus Build/JRN84D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		try {
			HttpResponse response = httpClient.execute(getRequest);
			// Returning here still runs the finally block, which shuts the connection manager
			// down.
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			entity = response.getEntity();
			video.fileSize += entity.getContentLength();
			is = new BufferedInputStream(entity.getContent());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int bytesRead = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((bytesRead = is.read(buffer)) != -1) {
				// Checked once per buffer, so a stop takes effect within one 20 KB chunk; the
				// partial file is deleted below.
				if (mIsStop) {
					break;
				}
				os.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			downloadSuccess = false;
			LogUtil.d("Download failed, message: " + e.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e1) {
				LogUtil.e(e1);
			}

			// Runs on every outcome, including the early non-200 return.
			httpClient.getConnectionManager().shutdown();
		}
		// A stop counts as a failure even if the stream ended normally, and the partial file is
		// removed.
		if (!downloadSuccess || mIsStop) {
			downloadSuccess = false;
			if (file.exists()) {
				file.delete();
			}
		}
		LogUtil.d("-----------1111-- " + mIsStop);
		return downloadSuccess;
	}
}
