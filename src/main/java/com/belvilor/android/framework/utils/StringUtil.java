/*
 * String helpers for blank checks with a fallback, joining arrays and reading a whole stream as
 * UTF-8 text.
 */
package com.belvilor.android.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNull(String str) {
        // Whitespace-only strings count as null, so "  " gets the default in getValueOrDefault and
        // is not parsed by JsonUtil.
        return str == null || str.trim().length() == 0;
    }

    public static String getValueOrDefault(String value, String def) {
        return isNull(value) ? def : value;
    }

    public static String join(Object[] arr, String sep) {
        StringBuilder sb = new StringBuilder();
        // A null array yields ""; null elements are appended as "null".
        for (int i = 0; arr != null && i < arr.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    public static String getFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads to end of stream without closing it, so the caller still owns the stream.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // Decoding only after all bytes are collected keeps multi-byte characters that straddle
        // two 4096-byte reads intact.
        return bos.toString("UTF-8");
    }
}
