/*
 * Receives WeChat SDK callbacks and turns a successful authorization into an app login. Each new
 * or reused intent goes to MyApplication.mWXApi, which calls back onReq or onResp. onResp keeps
 * only successful SendAuth responses, checks the network and the code, then onRequestUserInfoData
 * sends the code with the URL-encoded APK comment to loginWx. A server reply of "ok" is posted as
 * EventLoginWX on EventBus, any other reply shows rtn_msg, and every path calls finish().
 */
package com.garnonex.vxread.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.garnonex.vxread.base.MyApplication
import com.garnonex.vxread.event.EventLoginWX
import com.garnonex.vxread.net.Response.LoginWXResponse
import com.garnonex.vxread.net.client.ApiHttpClient
import com.garnonex.vxread.net.client.ApiResponse
import com.garnonex.vxread.net.client.NetworkScheduler
import com.garnonex.vxread.net.request.LoginWXRequest
import com.garnonex.vxread.utils.ApkChannelUtils
import com.garnonex.vxread.utils.NetworkUtils
import com.garnonex.vxread.utils.UiUtils
import com.garnonex.vxread.utils.DataUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val TAG = "WXEntryActivity"

    /**
     * Replaces the stored intent so later getIntent() calls return the new one, then lets the SDK
     * parse it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        MyApplication.mWXApi.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onReq(baseReq: BaseReq?) {
        Log.e(TAG, "====>onReq ===>" + baseReq)
    }

    override fun onResp(resp: BaseResp?) {
        Log.e(TAG, "====>onResp ===>" + resp)
        Log.e(TAG, "errStr = " + resp?.errStr)
        Log.e(TAG, "错误码 : " + resp?.errCode)
        Log.e(TAG, "type : " + resp?.type)
        // Cancelled, denied or non-login responses skip this block and only reach finish(); for
        // example, a user cancel has an errCode other than ERR_OK.
        if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val code = (resp as SendAuth.Resp).code
            // The authorization code is a credential, so only whether it is present gets logged
            Log.e(TAG, "code : " + if (code.isNullOrEmpty()) code else "***")
            // The network check comes first, so an offline user sees the network error even when
            // the code is empty.
            if (!NetworkUtils.isNetworkAvailable()) {
                UiUtils.showNetworkError()
            } else if (code == null || code == "") {
                UiUtils.showToast("微信授权失败,请重新授权!")
                finish()
            } else {
                onRequestUserInfoData(code)
            }
        }
        // Reached on every response, including right after the login request is subscribed; the
        // subscriber also calls finish() when the request ends.
        finish()
    }

    private fun onRequestUserInfoData(code:String){
        val apkComment = ApkChannelUtils.INSTANCE.getApkComment(MyApplication.mAppContext)
        // An empty APK comment is sent as an empty upcode instead of being URL-encoded.
        val urlEncode = if (apkComment != "") (DataUtils.urlEncode(apkComment)) else ""
        val request = LoginWXRequest(code = code, upcode = urlEncode)
        val httpClient = ApiHttpClient.getInstance()
        httpClient.getApiService().loginWx(request)
                .compose(NetworkScheduler.compose())
                .subscribe(object :ApiResponse(){
                    override fun onReqSuccess(data: Any?) {
                        // The success data is cast directly, so it must be a LoginWXResponse.
                        handleLoginResponse(data as LoginWXResponse)
                    }
                    override fun onReqFailed(errorMsg: String?) {
                        mPrint(TAG,"微信登陆失败:$errorMsg")
                        UiUtils.showCenterToast("微信授权失败:$errorMsg")
                        finish()
                    }
                    override fun onReqComplete() {
                        finish()
                    }

                    fun handleLoginResponse(result: LoginWXResponse){
                        mPrint(TAG,"微信登陆成功: ${result}")
                        // Only a ret of exactly "ok" counts as success; the uid is converted to a
                        // string for the event.
                        if ("ok" == result.ret){
                            EventBus.getDefault().post(EventLoginWX(result.uid.toString()))
                        }else{
                            UiUtils.showCenterToast(result.rtn_msg.toString())
                        }
                        finish()
                    }
                })

    }

    // Debug output hook; does nothing.
    private fun mPrint(tag: String, msg: String) {}

}
