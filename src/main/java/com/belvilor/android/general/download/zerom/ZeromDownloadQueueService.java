/*
 * Decides on each start command whether to fetch a new batch of Zerom videos from the server or to
 * hand existing ones to DownloadService. Off Wi-Fi it stops itself. If any unscanned video lacks a
 * file and has no status row, or a downloadStatus of 0, it starts DownloadService and stops.
 * Otherwise it requests a batch and saves the videos, their new scan ids and their channels. It
 * then starts DownloadService and stops itself; each failed or empty response also stops it.
 */
package com.belvilor.android.general.download.zerom;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.ZeromVideosContent;
import com.belvilor.android.general.download.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载零流量视频
 *
 */
public class ZeromDownloadQueueService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("--------ZeromDownloadQueueService.onCreate");
	}

	// Returns true when a new download queue should be fetched from the server
	private boolean checkServiceState() {
		if(NetworkUtil.getNetType() != ConnectivityManager.TYPE_WIFI) {
			stopService();
		}else {
			List<ZeromVideo> videos = ZeromVideoDao.getInstance().getUnScanedList();
			if(!CommonUtil.isEmpty(videos)) {
				for(Video v  : videos) {
					if(!FileHelper.downloadZeromVideo(v.wid)) {
						// Looks up the download status row for this video by its wid.
						StatusVideo tempVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid);
						// For example, a video with no file and a status row whose downloadStatus
						// is 0 is downloaded now, rather than more videos being fetched.
						if(tempVideo == null || tempVideo.downloadStatus == 0) {
							startDownloadService();
							stopService();
							return false;
						}
					}
				}
				// Reached when every video without a file already has a nonzero download status.
				return true;
			}else {
				return true;
			}
		}
		// Only the non-Wi-Fi branch falls through to here.
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A false result means the service has already stopped itself, or has both started
		// DownloadService and stopped.
		if(checkServiceState()) {
			startLoadDownloadQueue();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startLoadDownloadQueue() {
		LogUtil.d("----------------ZeromDownloadService.startDownload");
		ParamBuilder pb = new ParamBuilder();
		// Sends the device MAC address as sid, a batch size of 15 and the last locally saved
		// scanned wid, which is empty once cacheLocalNewKeyIds has cleared it.
		pb.append("sid", DeviceUtil.getMacAddress());
		pb.append("size", 15);
		pb.append("nlv_wid", PrefsUtil.getStringPrefs("local_new_scanned", ""));
		LogUtil.d("---------" + WaquAPI.parseGetUrl(pb.getParamList(), "http://api.example/m/and/td.json"));
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://api.example/m/and/td.json"), new RequestListener() {

			@Override
			public void onComplete(int status, String response) {
				// Needs status 200 and a response that StringUtil.isNull does not reject; any
				// other result just stops the service.
				if(status == 200 && !StringUtil.isNull(response)) {
					ZeromVideosContent zvc = JsonUtil.fromJson(response, ZeromVideosContent.class);
					if(zvc != null && !CommonUtil.isEmpty(zvc.videoList)) {
						ZeromVideoDao.getInstance().save(zvc.videoList);
						cacheLocalNewKeyIds(response);
						// DownloadService is started only after the videos and their scan ids are
						// saved, and the channels are saved afterwards.
						startDownloadService();

						for (ZeromVideo video : zvc.videoList) {
							ChannelDao.getInstance().save(video.channels);
						}
						stopService();
					}else {
						stopService();
					}
				}else {
					stopService();
				}
			}
		});
	}

	/**
	 * Reads the "newKeys" object, which maps a wid to an id, e.g. {"newKeys":{"w1":"7"}} gives
	 * widList [w1] and ids ["7"]. The two lists stay aligned by index for updateScannedIds. A
	 * missing or null newKeys changes nothing, and a JSON error is logged.
	 */
	public void cacheLocalNewKeyIds(String response) {
		try {
			JSONObject jsonObject  = new JSONObject(response);
			if(!jsonObject.isNull("newKeys")) {
				JSONObject obj = jsonObject.getJSONObject("newKeys");
				Iterator<String> objKeys = obj.keys();
				List<String> widList = new ArrayList<String>();
				List<String> ids = new ArrayList<String>();
				while(objKeys.hasNext()) {
					String tempWid = objKeys.next();
					widList.add(tempWid);
					ids.add(obj.getString(tempWid));
				}
				ZeromVideoDao.getInstance().updateScannedIds(widList, ids);
				// Clearing this makes the next request send an empty nlv_wid.
				PrefsUtil.saveStringPrefs("local_new_scanned", "");
			}
		} catch (JSONException e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startDownloadService() {
		// DownloadService ignores this start if a pass is already running, because its isServices
		// flag is set.
		startService(new Intent(this, DownloadService.class));
	}

	private void stopService() {
		stopSelf();
	}
}
