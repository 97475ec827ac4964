/*
 * Collects the server endpoints as constants and provides helpers that build request URLs. Some
 * helpers insert Config.CLIENT_TAG into the path, one turns a video id into a thumbnail path, and
 * one appends query parameters to a base URL.
 */
package com.belvilor.android.general.config;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 与网络相关的的API地址信息
 *
 */
public class WaquAPI {

    /**
     * Base addresses. The fixed endpoints below are built by appending a relative path to HOST.
     */
    public static final String HOST = "http://appserver.example/";
    public static final String IMGHOST = "http://img.videosite.example/";

    public static final String CATEGORYS = HOST + "m/and/mycat.json";

    public static final String LATEST_VIDEOS = HOST + "m/and/nv.json";

    // 最新上传热播(分类)
    public static final String CATEGORY_VIDEOS = HOST + "m/and/cat/%s.json";

    // 最新上传热播(频道)
    public static final String CHANNEL_VIDEOS = HOST + "m/and/c/%s.json";

    public static final String SEARCH_VIDEOS = HOST + "m/and/s.json";

    public static final String SEARCH_TIPS = HOST + "m/and/ss.json";

    public static final String HOTS_QUERY = HOST + "m/and/hq.json";

    public static final String DOWNLOAD_VIDEOS = HOST + "m/and/td.json";

    public static final String RECOM_URL = "http://stat.appserver.example/static/m/and/apks/list.html";

    public static final String MAIN_APK_URL = "http://stat.appserver.example/static/m/and/general/forad.json";

    public static final String FEEDBACK = "http://stat.appserver.example/m/feedback";

    //视频关联推荐
    public static final String RELATIONAL_VIDEOS = HOST + "m/and/vrv.json";

    public static final String NEXT_VIDEOS = HOST + "m/and/pv.json";

    //用户配乐上传
    public static final String USER_MUSIC_UPLOAD = HOST + "m/and/umi.json";

    public static final String TESTING = HOST + "m/and/testingCategories.json";

    public static final String CORRECTIONERROR = "http://stat.appserver.example/m/correcerror";

    public static String getPollingUrl() {
        return "http://www.appserver.example/m/and/v/" + Config.CLIENT_TAG + "/push.json";
    }

    public static String getUpdateUrl() {
        return "http://stat.appserver.example/static/m/and/update/" + Config.CLIENT_TAG + ".json?";
    }

    public static String getRecommed() {
        return "http://www.appserver.example/m/and/v/" + Config.CLIENT_TAG + "/app_recommend.json";
    }

    public static String getThumbnailUrl(String wid) {
        StringBuffer sBuffer = new StringBuffer();
        // The first 2, the next 2 and the next 3 characters of wid become nested folders. For
        // example, "abcdefgh12" gives thumbnails/ab/cd/efg/abcdefgh12.jpg. An id shorter than 7
        // characters makes substring throw StringIndexOutOfBoundsException.
        sBuffer.append(WaquAPI.IMGHOST).append("thumbnails").append("/")
                .append(wid.substring(0, 2)).append("/")
                .append(wid.substring(2, 4)).append("/")
                .append(wid.substring(4, 7)).append("/")
                .append(wid).append(".jpg");
        return sBuffer.toString();
    }

    public static String parseGetUrl(List<NameValuePair> urlParams, String url) {
        StringBuilder sBuffer = new StringBuilder();
        // A null or empty url leaves the builder empty, so the result is just the query string, or
        // "" when there are no parameters.
        if (!StringUtil.isNull(url)) {
            sBuffer.append(url);
        }

        if (CommonUtil.isEmpty(urlParams)) {
            return sBuffer.toString();
        }

        // The first pair is preceded by "?" and the rest by "&". Names are appended as given and
        // values are form-encoded. For example, url "x" with a=1 and b="c d" gives "x?a=1&b=c+d".
        for (int i = 0, num = urlParams.size(); i < num; i++) {
            NameValuePair nameValuePair = urlParams.get(i);
            if (i == 0) {
                sBuffer.append("?");
            } else {
                sBuffer.append("&");

            }
            sBuffer.append(nameValuePair.getName()).append("=").append(URLEncoder.encode(nameValuePair.getValue()));
        }
        return sBuffer.toString();
    }
}
