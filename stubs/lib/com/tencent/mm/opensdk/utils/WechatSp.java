/*
 * Stand-in for WechatSp, which the served WeChat SDK (6.8.0) lacks: keeps the app id and package
 * given for WeChat in the app's preferences.
 */
package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatSp {
    private final SharedPreferences preferences;

    private WechatSp(Context context) {
        preferences = context.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public void putWxAppIdValue(String appId) {
        preferences.edit().putString("wx_app_id", appId).apply();
    }

    public void putWxAppPkgValue(String appPackage) {
        preferences.edit().putString("wx_app_pkg", appPackage).apply();
    }
}
