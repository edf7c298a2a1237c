/*
 * Answers whether the device has a network by asking the system ConnectivityManager, reached
 * through the application context that MyApplication stores, about its active network.
 */
package com.garnonex.vxread.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnonex.vxread.base.MyApplication;

public class NetworkUtils {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network the result is null, and both checks then return
        // false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
