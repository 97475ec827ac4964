/*
 * Runs as a started Android service that downloads pending videos. Each pass gathers the DAO's
 * downloadable rows and, when the "flag_auto_save_next" preference is on (default true), the
 * unscanned Zerom videos for which FileHelper.downloadZeromVideo returns false. It then hands them
 * to the shared VideoDownloader, but only on Wi-Fi. A receiver registered in onCreate runs another
 * pass when the completion broadcast for lastWid arrives. An empty queue or a non-Wi-Fi network
 * stops the service instead.
 */
package com.belvilor.android.general.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.belvilor.android.framework.net.VideoDownloader;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/**
	 * Set by onStartCommand and cleared by stopService; while true, further start commands return
	 * the default result without starting another pass.
	 */
	private volatile boolean isServices;
	/**
	 * Holds the wid of the final video handed to the downloader in the latest pass; it stays null
	 * until a pass queues something.
	 */
	private String lastWid;
	private DownloadedReceiver mDownloadedReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		registReceivers();
		LogUtil.d("--------DownloadService.onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("----------------DownloadService.onStartCommand");
		if(isServices) {
			return super.onStartCommand(intent, flags, startId);
		}else {
			// Set before startDownload because that call may reach stopService, which clears it;
			// setting it afterwards would leave it true once the service had stopped.
			isServices = true;
			startDownload();	
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload() {
		LogUtil.d("----------------DownloadService.startDownload");
		// Typed as Video so both the DAO rows and the Zerom videos share one queue.
		List<Video> downloads = new ArrayList<Video>();
		List<DownloadVideo> downlaodVideos = DownloadVideoDao.getInstance().getDownloadableList();
		if(!CommonUtil.isEmpty(downlaodVideos)) {
			downloads.addAll(downlaodVideos);
		}

		if(PrefsUtil.getBooleanPrefs("flag_auto_save_next", true)) {
			List<ZeromVideo> zeromVideos = ZeromVideoDao.getInstance().getUnScanedList();
			if(!CommonUtil.isEmpty(zeromVideos)) {
				for(ZeromVideo video : zeromVideos) {
					if(!FileHelper.downloadZeromVideo(video.wid)) {
						downloads.add(video);
					}
				}
			}
		}
		// Both conditions are required, e.g. three queued videos on mobile data stop the service
		// without downloading anything.
		if(!CommonUtil.isEmpty(downloads) && NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI) {
			for(Video v  : downloads) {
				// Overwritten on every iteration, so for a queue [a, b, c] lastWid ends as "c".
				lastWid = v.wid;
				VideoDownloader.getInstance().downloadVideo(v);
			}
		}else {
			stopService();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	private void stopService() {
		stopSelf();
		// Cleared so that a later start command can begin a fresh pass.
		isServices = false;
	}

	@Override
	public void onDestroy() {
		LogUtil.d("----------DownloadService.onDestroy");
		// Stops any download still in progress before the receiver goes away.
		VideoDownloader.getInstance().stop();
		unRegistReceivers();
		super.onDestroy();
	}

	private void registReceivers() {
		mDownloadedReceiver = new DownloadedReceiver();
		IntentFilter filter = new IntentFilter(VideoDownloader.ACTION_DOWNLOADED);
		registerReceiver(mDownloadedReceiver, filter);
	}

	private void unRegistReceivers() {
		// Guards against an unregister call when onCreate never registered the receiver.
		if(mDownloadedReceiver != null) {
			unregisterReceiver(mDownloadedReceiver);
		}
	}

	private class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Serializable obj = intent.getSerializableExtra("extra_video");
				// Any extra that is missing or not a Video is ignored.
				if(obj != null && obj instanceof Video) {
					Video video = (Video) obj;
					// Once the last queued video finishes, rebuild the queue
					if(video.wid.equals(lastWid)) {
						startDownload();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
