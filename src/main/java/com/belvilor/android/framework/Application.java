/*
 * Android application object that stores itself in a static singleton on creation and then starts
 * the framework: file helpers, configuration from assets, a lazily built image fetcher, the
 * service manager and, if configured, a force-close handler. It also holds the video being played,
 * reads the package's version code and name, and offers static checks through ActivityManager on
 * foreground processes and running services. The start-up order matters, because later steps read
 * values or objects set up by earlier ones.
 */
package com.belvilor.android.framework;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.belvilor.android.framework.image.ImageFetcher;
import com.belvilor.android.framework.log.ForceCloseHandler;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;

import java.util.List;

public class Application extends android.app.Application {
	
	private static Application singleton;
	private ImageFetcher imageFetcher;
	
	public static Application getInstance() {
		return singleton;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init() because Config.init() reads assets through getInstance(); done the
		// other way round it would get null.
		singleton = this;
		init();
	}

	public void init() {
		FileHelper.init();
		Config.init();
		getImageFetcher();
		ServiceManager.init(singleton);
		// Valid only because Config.init() already ran, since LOG_ERR_FEED is loaded from
		// config.xml.
		if(Config.LOG_ERR_FEED) {
			ForceCloseHandler.getInstance().init(singleton);
		}
	}

	@Override
	public void onLowMemory() {
		// The fetcher was created in init(), so it is non-null once onCreate has run.
		this.imageFetcher.clearCache();
		super.onLowMemory();
	}
	
	/**
	 * 获取版本号
	 * @return version code
	 */
	public int getVersionCode() {
		// Stays -1 if the package lookup throws.
		int versionCode = -1;
		try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/**
	 * 获取版本名称
	 * @return version name
	 */
	public String getVersionName() {
		// Stays empty if the package lookup throws.
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}
	
	/**
	 * 正在播放的视频
	 */
	private Video mPlayVideo;
	public void setPlayVideo(Video video) {
		mPlayVideo = video;
	}
	
	public Video getPlayVideo() {
		return mPlayVideo;
	}

	/**
	 * Created on first use with 0.2f passed as the memory cache share; later calls return the same
	 * instance.
	 */
	public ImageFetcher getImageFetcher() {
		if(this.imageFetcher == null) {
			imageFetcher = new ImageFetcher(this);
			imageFetcher.setMemCacheSizePercent(this, 0.2f);
		}
		return imageFetcher;
	}
	
	/**
	 * True only when a process with exactly this name has IMPORTANCE_FOREGROUND; a null or empty
	 * process list gives false.
	 */
	public static boolean isTopActivity(Context context, String processName) {
		boolean isTop = false;
		ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if(!CommonUtil.isEmpty(appProcesses)){
			for(RunningAppProcessInfo appProcess : appProcesses){
				if(appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(processName)){
					isTop = true;
					break;
				}
			}
		}
		return isTop;
	}
	
	public static boolean isRuningService(Context context, String serviceClassName){
		boolean isRuning= false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 50 running services are checked, each matched by exact class name.
		List<RunningServiceInfo> running_services= activityManager.getRunningServices(50);
		if(!CommonUtil.isEmpty(running_services)){
			for(RunningServiceInfo runningServiceInfo : running_services){
				if(runningServiceInfo.service.getClassName().equals(serviceClassName)){
					isRuning = true;
					break;
				}
			}
		}
		return isRuning;
	}
}
