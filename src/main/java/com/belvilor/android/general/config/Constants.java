/*
 * Holds shared keys for intent extras, preferences and broadcast actions that are passed between
 * components.
 */
package com.belvilor.android.general.config;

import com.belvilor.android.framework.Config;

/**
 * 常量
 */
public class Constants {

    public static final String FRAGMENT_ARGMENT = "fragment_argment";

    /**
     * Intent extra key that ZeromScheduleReceiver sets to 1 to pick the start tab.
     */
    public static final String POLL_SHOW_TAB_INDEX = "poll_show_tab_index";

    public static final int REQUEST_FLAG_PLAY = 100;

    /**
     * Preference flag that lets Settings.initData clear the cache directories only once.
     */
    public static final String APP_INITED = "app_inited";

    public static final String LOCAL_USER_MUSIC = "local_user_music";

    /**
     * 是否自动播放下一个
     */
    public static final String FLAG_AUTO_PLAY_NEXT = "flag_auto_play_next";

    /**
     * 是否自动存片下一个
     */
    public static final String FLAG_AUTO_ZEROM_NEXT = "flag_auto_save_next";

        /*****************************EVENTS****************************/
    /**
     * 0流量视频定时提示广播事件
     */
    public static final String ACTION_ZEROM_TIP = Config.PACKAGE_ID + "_action_zerom_tip";

    /**
     * The tip action is prefixed with the package id so its broadcast name is specific to this
     * app.
     */
    public static final String POLL_PUSH_EVENT = "poll_push_event";

    //本次扫描是否有推送的视频
    public static final String PREFLOCAL_NEW_SCANNED = "local_new_scanned";
}
