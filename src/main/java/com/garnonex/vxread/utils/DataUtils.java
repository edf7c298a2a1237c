/*
 * Helpers for the saved server domain, timestamp text and URL encoding; each returns a fallback
 * instead of throwing on the errors it handles.
 */
package com.garnonex.vxread.utils;

import android.net.Uri;

import com.garnonex.vxread.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {
    /**
     * 返回启动时保存到SP中的网页域名
     */
    public static String getSavedDomain() {
        return SpUtils.getPref(MyApplication.mAppContext, AppConstants.Companion.getAKEY_SERVER_DOMAIN(), "");
    }

    /**
     * 网页是否在启动时保存的网页域名下
     */
    public static boolean isSavedDomain(String url) {
        String host = Uri.parse(url + "").getHost();
        return host != null && host.equals(Uri.parse(getSavedDomain()).getHost());
    }

    public static String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The input is seconds since the epoch, hence the factor 1000. Formatting uses the
            // default time zone, and non-numeric input is returned unchanged.
            return myFmt.format(new Date(1000L * Long.parseLong(timestamp)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    public static String urlEncode(String value) {


        String encoded = "";

        try {

            encoded = URLEncoder.encode(value, "utf-8");


        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();


        }


        return encoded;
    }
}
