/*
 * Sets up app-wide state at startup and arms the repeating alarms. sysInit clears the cache
 * directories once per install and records the screen size. It then registers three repeating
 * alarms through AlarmSigner: the zero-data tip broadcast, the event flush service and the
 * zero-data download queue service. The register methods are public, so other components can
 * re-arm a single alarm. ZeromScheduleReceiver does this for the tip when power is connected.
 */
package com.belvilor.android.general.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.belvilor.android.framework.polling.AlarmSigner;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.components.EventFlushService;
import com.belvilor.android.general.download.zerom.ZeromDownloadQueueService;

/**
 * 应用的各种设定（如：定时器、消息推送、图片大小调整、目录生成 等等）
 */
public class Settings {

    /**
     * 一些基本的初始信息
     */
    public static void sysInit(Context context) {
       // 初始化数据
        initData();

        //设置屏幕宽、高
        ScreenUtil.setDisplay(context);

        //注册存定时提示服务
        registZeromTip(context);

        // 启动系统默认定时器
        registFlush(context, false);

        //注册0流量视频下载
        registZeromDownloadAlarm(context, false);
    }

    /**
     * 初始化数据
     */
    private static void initData() {
        // The APP_INITED preference is set only after all four directories are deleted. The wipe
        // therefore runs on the first start and is skipped afterwards.
        if (!PrefsUtil.getBooleanPrefs(Constants.APP_INITED, false)) {
            //清除缓存目录
            FileHelper.deleteDir(FileHelper.getImagesDir());
            FileHelper.deleteDir(FileHelper.getZeromsDir());
            FileHelper.deleteDir(FileHelper.getDownloadsDir());
            FileHelper.deleteDir(FileHelper.getKuaiChuanDir());

            PrefsUtil.saveBooleanPrefs(Constants.APP_INITED, true);
        }
    }

    //@TargetApi(11) 不支持gingerbread或更低版本的API
    @TargetApi(11)
    private static void initStrictMode() {
        //检测泄漏的数据库对象和可关闭对象
        if (Build.VERSION.SDK_INT >= 11) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    /**
     * 注册 刷新
     */
    public static void registFlush(Context context, boolean immediate) {
        //30分钟刷新
        AlarmSigner.getInstance(context).setAlarmTimeForService(EventFlushService.class, immediate, System.currentTimeMillis() + 3 * 60 * 1000, 30 * 60 * 1000);
    }

    /**
     * 注册存定时提示服务
     */
    public static void registZeromTip(Context context) {
        //15分钟提醒一次
        AlarmSigner.getInstance(context).setAlarmTimeForBroadcast(Constants.ACTION_ZEROM_TIP, System.currentTimeMillis() + 15 * 60 * 1000, 15 * 60 * 1000);
    }

    /**
     * 注册0流量视频下载查询
     */
    public static void registZeromDownloadAlarm(Context context, boolean immediate) {
        //下载每半小时检查一次
        AlarmSigner.getInstance(context).setAlarmTimeForService(ZeromDownloadQueueService.class, immediate, System.currentTimeMillis() + 60 * 1000, 30 * 60 * 1000);
    }
}
