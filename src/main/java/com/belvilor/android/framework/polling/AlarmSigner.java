/*
 * Process-wide wrapper around AlarmManager that schedules repeating wall-clock alarms firing a
 * broadcast, an activity or a service. Each method first probes with FLAG_NO_CREATE, which yields
 * null when no matching PendingIntent exists, so an alarm is registered only once. The three kinds
 * use request codes 0, 1 and 2.
 */
package com.belvilor.android.framework.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Description: 闹铃
 * 
 */
public class AlarmSigner {

	public static final String PUSH_FLAG_HAS = "push_flag_has";
	public static final String RA_ACTION = "com.belvilor.android.vertical.RA_ACTION";

	private Context mContext = null;

	private AlarmManager mAlarmManager = null;

	private static AlarmSigner instance = null;

	private AlarmSigner(Context context) {
		mContext = context;

		this.mAlarmManager = (AlarmManager) this.mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Only the context passed on the first call is kept; later callers' contexts are ignored.
	 */
	public synchronized static AlarmSigner getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmSigner(context);
		}
		return instance;
	}

	/**
	 * Takes the PendingIntent from the caller; these methods do not return the ones they create.
	 */
	public void cancelAlarmTime(PendingIntent pendingIntent) {
		this.mAlarmManager.cancel(pendingIntent);
	}
	
	public void setAlarmTimeForBroadcast(String action, long firstTime,
			long intervalTime) {
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			// RTC uses wall-clock time and does not wake a sleeping device; a missed alarm is
			// delivered when it next wakes.
			this.mAlarmManager.setRepeating(AlarmManager.RTC, firstTime,
					intervalTime, sender);
		}
	}

	public void setAlarmTimeForActivity(Class<?> clazz, long firstTime,
			long intervalTime) {
		Intent intent = new Intent(this.mContext, clazz);
		PendingIntent sender = PendingIntent.getActivity(this.mContext, 1, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getActivity(this.mContext, 1, intent, 0);
			this.mAlarmManager.setRepeating(AlarmManager.RTC, firstTime,
					intervalTime, sender);
		}
	}

	public void setAlarmTimeForService(Class<?> clazz, boolean rebuild,
			long firstTime, long intervalTime) {
		Intent intent = new Intent(this.mContext, clazz);
		PendingIntent sender = PendingIntent.getService(this.mContext, 2,
				intent, PendingIntent.FLAG_NO_CREATE);
		// With rebuild true the alarm is set even when one exists; setRepeating with an equal
		// PendingIntent replaces the earlier schedule.
		if (rebuild) {
			sender = PendingIntent.getService(this.mContext, 2, intent, 0);
			this.mAlarmManager.setRepeating(AlarmManager.RTC, firstTime,
					intervalTime, sender);
		} else if (sender == null) {
			sender = PendingIntent.getService(this.mContext, 2, intent, 0);
			this.mAlarmManager.setRepeating(AlarmManager.RTC, firstTime,
					intervalTime, sender);
		}
	}

	
}
