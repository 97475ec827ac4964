/*
 * Shows a reminder about downloaded zero-data videos that have not been watched yet. A
 * power-connected broadcast re-arms the repeating tip alarm through Settings. Any other broadcast
 * runs schedule, which acts only when the device is off Wi-Fi and the hour is 8, 12 or 18. In that
 * case it loads the unscanned downloads from ZeromVideoDao and posts a single notification.
 * Preference keys named after each of those hours record which time slot has already fired.
 */
package com.belvilor.android.general.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.config.Constants;
import com.belvilor.android.general.config.Settings;
import com.belvilor.android.general.ui.LaunchActivity;

import io.vov.vitamio.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 存定时提示接收器
 *
 */
public class ZeromScheduleReceiver extends BroadcastReceiver {

	public ZeromScheduleReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Plugging in power only re-registers the 15-minute tip alarm. Every other action,
		// including the tip alarm itself, goes through schedule.
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			Settings.registZeromTip(context);
		} else {
			schedule(context);
		}
	}

	private void schedule(Context context) {
		// The reminder is skipped on Wi-Fi, so it only appears while the user would otherwise pay
		// for data.
		if (NetworkUtil.getNetType() != ConnectivityManager.TYPE_WIFI) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour == 8 || hour == 12 || hour == 18) {
				// The alarm repeats every 15 minutes, so one hour slot is checked several times.
				// The key for that hour stops repeats. For example, at 12:05 key "12" is 0, so the
				// notification fires and "12" is set to 1. At 12:20 the key is 1, so nothing
				// happens.
				if (PrefsUtil.getIntPrefs(String.valueOf(hour), 0) <= 0) {
					List<ZeromVideo> downloadVideos = ZeromVideoDao.getInstance().getDownloadUnScanedList();
					if (!CommonUtil.isEmpty(downloadVideos)) {
						showNotification(downloadVideos);
						PrefsUtil.saveIntPrefs(String.valueOf(hour), 1);
						// Firing one slot clears the other two keys so each can fire again. For
						// example, firing at 18 deletes "12", which lets the 12 o'clock slot fire
						// again on the next day.
						if (hour == 8) {
							PrefsUtil.delete("12");
							PrefsUtil.delete("18");
						} else if (hour == 12) {
							PrefsUtil.delete("8");
							PrefsUtil.delete("18");
						} else {
							PrefsUtil.delete("8");
							PrefsUtil.delete("12");
						}
					}
				}
			}
		}
	}

	private void showNotification(List<ZeromVideo> downloadVideos) {
		WaquApplication app = WaquApplication.getInstance();
		String title = "你有" + downloadVideos.size() + "个0流量视频未观看";
		Notification notification = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		intent.setClass(app, LaunchActivity.class);
		intent.putExtra(Constants.POLL_SHOW_TAB_INDEX, 1);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused each time
		// and its extras are updated. The extra asks the launch screen to open on tab 1.
		PendingIntent contentIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Durations are summed and multiplied by 1000, so they are read as seconds. For example,
		// videos of 90 s and 150 s give 240, which is formatted from 240000 ms.
		long duration = 0;
		for (Video video : downloadVideos) {
			duration += video.duration;
		}
		String content = "可以不费流量看" + StringUtils.generateTime(duration * 1000) + ",快来看吧~";
		notification.setLatestEventInfo(app, title, content, contentIntent);
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The icon resource id is also the notification id, so a newer reminder replaces the one
		// still shown.
		notificationManager.notify(R.drawable.app_icon, notification);
	}
}
