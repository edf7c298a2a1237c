/*
 * Process start-up: stores the application context in the companion for code that has no Context
 * of its own, such as NetworkUtils, initialises xUtils, and creates and registers the IWXAPI that
 * other classes read from mWXApi.
 */
package com.garnonex.vxread.base

import android.app.Application
import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.xutils.x

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mAppContext = applicationContext
        x.Ext.init(this)
        // 与StartActivity交给WechatSp的是同一个AppId
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWXApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    companion object {
        lateinit var mAppContext: Context
        lateinit var mWXApi: IWXAPI
        /**
         * 启动时服务器给出的新版apk下载地址
         */
        var updateApkUrl: String? = null
    }
}
