/*
 * Reads and writes typed values in one private SharedPreferences file, fetched through the
 * Application singleton on every call. Each save and delete commits synchronously. Each getter
 * returns the supplied default when the key is absent.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvilor.android.framework.Application;

/**
 * 偏好(SharedPreferences)管理
 */
public class PrefsUtil {

    /**
     * Every key in this class lives in this file; changing the name leaves values stored under the
     * old file unreachable.
     */
    private static final String CONFIG_FILE_NAME = "waqu_prefs";

    /**
     * 保存字符串属性值
     * 
     * @param name 属性名称
     * @param value 属性值
     */
    public static void saveStringPrefs(String name, String value) {
        Editor sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        sharedata.putString(name, value);
        // commit() writes synchronously and returns success, which this method ignores.
        sharedata.commit();
    }
    
    public static void saveLongPrefs(String name, long value) {
        Editor sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        sharedata.putLong(name, value);
        sharedata.commit();
    }
    
    public static long getLongPrefs(String name, long value) {
        SharedPreferences sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Android throws ClassCastException if the key holds a value of another type, for example
        // one saved with saveIntPrefs.
        return sharedata.getLong(name, value);
        
    }
    /**
     * 获取字符串属性的值
     * 
     * @param name 属性名称
     * @param value 默认属性值
     * @return 属性值
     */
    public static String getStringPrefs(String name, String value) {
        SharedPreferences sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedata.getString(name, value);
    }
    
    /**
     * 保存int属性值
     * 
     * @param name 属性名称
     * @param value 属性值
     */
    public static void saveIntPrefs(String name, int value) {
        Editor sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        sharedata.putInt(name, value);
        sharedata.commit();
    }
    
    /**
     * 获取int属性值
     * 
     * @param name 属性名称
     * @param value 默认值
     * @return 属性值
     */
    public static int getIntPrefs(String name, int value) {
        SharedPreferences sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedata.getInt(name, value);
    }
    
    /**
     * 保存boolean属性值
     * 
     * @param name 属性名称
     * @param value 属性值
     */
    public static void saveBooleanPrefs(String name, boolean value) {
        Editor sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        sharedata.putBoolean(name, value);
        sharedata.commit();
    }
    
    /**
     * 获取boolean属性值
     * 
     * @param name 属性名称
     * @param value 默认值
     * @return 属性值
     */
    public static boolean getBooleanPrefs(String name, boolean value) {
        SharedPreferences sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedata.getBoolean(name, value);
    }

    /**
     * 删除某些记录
     * 
     * @param itemName 记录的名称
     */
    public static boolean delete(String itemName) {
        Editor sharedata = Application.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        // Returns the commit result. Removing a key that does not exist still commits.
        return sharedata.remove(itemName).commit();
    }
    
}
