/*
 * Reacts to broadcasts for the polling alarm. On boot it schedules the repeating alarm; any other
 * action first builds the polling class named in Config, then acts only when the hour is 9 through
 * 21. In that window, an alarm with the network up runs a poll, and an alarm while offline stores
 * a pending-flag timestamp. A later connectivity or power-connected broadcast with the network up
 * runs the deferred poll and clears the flag. Outside the window every action just sets the flag.
 */
package com.belvilor.android.framework.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;

import java.util.Date;

/**
 * 轮询
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//def: android.intent.action.BOOT_COMPLETED
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) { // android系统启动
			// The first alarm fires one interval from now and repeats at that interval;
			// AlarmSigner skips this if a matching alarm PendingIntent already exists.
			AlarmSigner.getInstance(context).setAlarmTimeForBroadcast(AlarmSigner.RA_ACTION, System.currentTimeMillis()
					+ Config.POLLING_INTERVAL, Config.POLLING_INTERVAL);
		} else {
			try {
				// Needs a public no-argument constructor; a failed lookup, construction or cast
				// lands in the catch below.
				AbstractPolling mPolling = (AbstractPolling) Class.forName(Config.ALARM_POLLING_NAME).newInstance();
				Date current = new Date();
				if(current.getHours() < 22 && current.getHours() > 8){
					if(AlarmSigner.RA_ACTION.equals(intent.getAction())){ //闹铃广播
						if (!NetworkUtil.isConnected(context)) { // 没网络
							PrefsUtil.saveLongPrefs(AlarmSigner.PUSH_FLAG_HAS, current.getTime());
						}else{
							mPolling.doPolling();
						}
					}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)){
						if (NetworkUtil.isConnected(context)) {
							// Zero, the default, means no poll is waiting.
							if(PrefsUtil.getLongPrefs(AlarmSigner.PUSH_FLAG_HAS, 0) != 0){
								mPolling.doPolling();
								PrefsUtil.delete(AlarmSigner.PUSH_FLAG_HAS); // 清空掉推送标志.
							}
						}
					}
				}else{
					PrefsUtil.saveLongPrefs(AlarmSigner.PUSH_FLAG_HAS, current.getTime());
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("handle alarm polling error...");
			}
		}
	}

}
