/*
 * Checks a JSON update response against the installed version code and, when the remote code is
 * higher, downloads the APK into the app's files directory, shows progress in a notification and
 * then opens the installer. checkVersionSync parses the response into the shared partnerVertion
 * field, and preDownload later reads that field through startUpdate, so checkVersionSync must run
 * first or no download starts. The field keeps the parsed data even when checkVersionSync returns
 * null. Download messages are copied and forwarded to the notification handler, which treats what
 * 0 or 1 as progress, 2 as finished and 3 as failed.
 */
package com.belvilor.android.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.net.FileDownload;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * App 应用更新模块
 */
public class UpdateService {

    /**
     * One name serves as both the download target and the file the install intents point at, so
     * the two paths agree only while this single constant is used.
     */
    private static final String INSTALL_APK_NAME = Config.CLIENT_TAG + ".apk";
    
    /**
     * Static, so a later preDownload replaces both, and the progress handler then updates
     * whichever notification was posted last.
     */
    private static Notification mNotification;
    
    private static NotificationManager mNotificationManager;
    
    private static UpdateService instance;

    /** app version */
    private PartnerVertion partnerVertion;

    private UpdateService() {

    }

    /**
     * 获取UpdateService单例实例
     * 
     * @return UpdateService的实例
     */
    public static synchronized UpdateService getInstance() {
        // Lazy creation; the synchronized method keeps two threads from each building an instance.
        if (instance == null) {
            instance = new UpdateService();
        }
        return instance;
    }
    
    /**
     * 同步方法，程序启动时检测是否要升级
     */
	public PartnerVertion checkVersionSync(String result) {
		// 生成版本号集合类
		PartnerVertion partnervertion = partnerVertion(result);
		// 判断是否有新版本,根据自定义逻辑来判断需不需要更新
		if (partnervertion == null || !compareVersion(Application.getInstance().getVersionCode(),
				partnervertion.remoteVersionCode)) {
			// 没有新版本
			partnervertion = null;
		}
		// Null means the response could not be parsed or the remote version is not newer.
		return partnervertion;
	}

	/**
	 * 创建一个新的partnerVertion
	 * 
	 * @param result
	 * @return
	 */
	private PartnerVertion partnerVertion(String result) {
		// The field is assigned before parsing. Any missing key, wrong type or bad JSON throws and
		// sets it back to null, so a half-filled object never survives. The keys must sit under
		// "soft": url, version, min_version, description and must-update.
		partnerVertion = new PartnerVertion();
		try {
			JSONObject verObj = new JSONObject(result).getJSONObject("soft");
			partnerVertion.id = Config.PARTNER_ID;
			partnerVertion.appName = Config.CLIENT_TAG;
			partnerVertion.downloadUrl = verObj.getString("url");
			partnerVertion.remoteVersionCode = verObj.getInt("version");
			partnerVertion.remoteMinVersionCode = verObj.getInt("min_version");
			partnerVertion.description = verObj.getString("description");
			partnerVertion.mustUpdate = verObj.getBoolean("must-update");
		} catch(Exception e) {
			partnerVertion = null;
			LogUtil.e(e);
		}
		return partnerVertion;
	}

    /**
     * 比较版本号
     * 
     * @param localVersionCode
     *            本地版本号
     * @param remoteVersionCode
     *            远程版本号
     * @return
     */
    private boolean compareVersion(int localVersionCode, int remoteVersionCode) {
        LogUtil.d("local version: " + localVersionCode + " ~~~~~~~~~~~ remote version: " + remoteVersionCode);
        // Strictly less than: local 5 against remote 5 gives false (no update), and local 5
        // against remote 6 gives true.
        if (localVersionCode < remoteVersionCode) {
            return true;
        }

        return false;
    }
    
    /**
     * 下载service
     * @param context
     * @param notificationLayout
     */
    public void preDownload(Context context,final int notificationLayout, final int progressBarId, final int notificationTvId,
    		final int imageViewId, int imageId, final String dFailed, final String dSuccess, String downloadStr, int iconId, Class<?> clazz) {
    	
	    // 配置notification
        mNotification = new Notification(iconId, downloadStr, System.currentTimeMillis());
        // The notification disappears once the user taps it.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击下载栏安装
        Intent intent = getInstallIntent(Application.getInstance().getFilesDir().getAbsolutePath() + File.separator + INSTALL_APK_NAME);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code
        // 0 instead of keeping stale ones.
        PendingIntent install = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = install;

        // R.layout.notification
        mNotification.contentView = new RemoteViews(context.getPackageName(), notificationLayout);
        // Determinate bar with a maximum of 100, so arg1 from download messages is read as a
        // percentage.
        mNotification.contentView.setProgressBar(progressBarId, 100, 0, false);
        // R.drawable.ic_launcher, R.id.imageView
        mNotification.contentView.setImageViewResource(imageViewId, imageId);
        // progressBarId also serves as the notification id. The handler reuses it, so each notify
        // replaces this entry rather than adding a new one.
        mNotificationManager.notify(progressBarId, mNotification);
        // new Handler() binds to the calling thread's Looper, so preDownload must be called on a
        // thread that has one, such as the main thread.
        startUpdate( new Handler() {
    		@Override
            public void handleMessage(Message msg) {
                // The same RemoteViews is changed in place and posted again with the notify call
                // below.
                if (msg.what == 0 || msg.what == 1) {
                    mNotification.contentView.setProgressBar(progressBarId, 100, msg.arg1, false);
                } else if (msg.what == 2) {
                    mNotification.contentView.setProgressBar(progressBarId, 100, 100, false);
                    mNotification.contentView.setTextViewText(notificationTvId, dSuccess);
                } else if (msg.what == 3) {
                    // 设置更新状态文字
                	mNotification.contentView.setTextViewText(notificationTvId, dFailed);
                }
                mNotificationManager.notify(progressBarId, mNotification);
            }
        });
    }

    /**
     * 开始下载更新包，下载完成后安装
     */
    private void startUpdate(final Handler progressHandler) {
        // 判断是否有新版本
        if (partnerVertion == null) {
            // Returns silently; the notification already posted stays at 0%.
            LogUtil.d("the partner's apk not find");
            return;
        }
        FileDownload downloader = new FileDownload(Application.getInstance());
        // 保存本地的路径
        final String localFilePath = Application.getInstance().getFilesDir().getAbsolutePath() + File.separator + INSTALL_APK_NAME;
        // The install path below is built from getFilesDir plus the same name, so it matches the
        // downloaded file only if FileDownload writes it there.
        downloader.download(partnerVertion.downloadUrl, INSTALL_APK_NAME, new Handler() {
	   		 @Override
	           public void handleMessage(Message msg) {
	   			 	if(progressHandler != null) {
	   			 		//复制msg
	   			 		Message message = new Message();
	   			 		message.what = msg.what;
	   			 		message.arg1 = msg.arg1;
	   			 		progressHandler.sendMessage(message);
	   			 	}
	           	// Installation starts only after the finish message has also been forwarded to the
	           	// progress handler.
	           	if (msg.what == 2) {
	           		// 下载文件结束后
		                install(localFilePath);
		            }
	           };
	       });
    }

    /**
     * 安装下载完成的apk
     */
    private void install(String filePath) {
        // 安装自动请求安装版本
        File file = new File(filePath);
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // For a name ending in .apk this yields the Android package MIME type.
        String type = FileHelper.getMIMEType(file);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, type);
        Application.getInstance().startActivity(intent);
    }

    /**
     * 根据文件路径获取意图
     */
    private Intent getInstallIntent(String filePath) {
        // Builds the same intent as install but returns it for the notification's tap action
        // instead of starting it.
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileHelper.getMIMEType(file);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, type);
        return intent;
    }

}
