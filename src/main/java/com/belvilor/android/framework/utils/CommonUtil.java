/*
 * Static helpers for null-safe collection checks, toast display, one-decimal score text and regex
 * checks of email, QQ and telephone strings; each regex check returns false for null rather than
 * throwing.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Accepts 5 to 11 digits with no leading zero, e.g. "10001" matches and "01234" does not.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /**
     * Two alternatives: an 11-digit number starting with 1, optionally preceded by 86 or +86; or a
     * 0 plus 2–3 more digits of area code, an optional hyphen, then 7–8 digits.
     */
    private static final Pattern TEL = Pattern.compile("^(\\+?86)?1\\d{10}$|^0\\d{2,3}-?\\d{7,8}$");

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * 评分, 保留一位小数
     */
    public static String getScore(float imdbScore) {
        // Uses the default locale for the decimal mark, and rounding is half-up, so 7.25f gives
        // "7.3".
        return String.format("%.1f", imdbScore);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isQQ(String text) {
        return text != null && QQ.matcher(text).matches();
    }

    public static boolean isTel(String text) {
        return text != null && TEL.matcher(text).matches();
    }
}
