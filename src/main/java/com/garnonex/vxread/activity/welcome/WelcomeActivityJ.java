/*
 * Fetches the server domain once at launch by posting the channel username as JSON. On an "ok"
 * reply it stores the domain in preferences and the update-APK URL on the application. It then
 * routes on the saved login: a non-empty stored uid opens the main screen, otherwise the splash
 * screen. A failure reply, an empty parse or an error also leads to the splash screen, with a
 * toast.
 */
package com.garnonex.vxread.activity.welcome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.garnonex.vxread.R;
import com.garnonex.vxread.base.BaseActivity;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.listener.HttpCallback;
import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.net.Response.Domain99Response;
import com.garnonex.vxread.net.request.ShouTuRequest;
import com.garnonex.vxread.utils.ApkChannelUtils;
import com.garnonex.vxread.utils.AppConstants;
import com.garnonex.vxread.utils.JsonHttpUtils;
import com.garnonex.vxread.utils.Navigator;
import com.garnonex.vxread.utils.SpUtils;
import com.garnonex.vxread.utils.UiUtils;

public class WelcomeActivityJ extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initStatsBar(android.R.color.white);
        requestInitData();
    }

    private void requestInitData() {

        // The empty-string prefix turns the username into a String even when it is null, giving
        // "null" in that case.
        ShouTuRequest shouTuRequest = new ShouTuRequest("" + ApkChannelUtils.INSTANCE.getUsername());
        JsonHttpUtils.postJson(AppUrl.getDomainUrl, new Gson().toJson(shouTuRequest), new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // A null body does nothing here, so no screen is opened from this callback
                        // in that case.
                        if (s != null) {
                            Domain99Response domain99Response = new Gson().fromJson(s, Domain99Response.class);
                            if (domain99Response != null) {
                                if ("ok".equals(domain99Response.getRet())) {
                                    // Appending "" stores the text "null" when the domain is null,
                                    // instead of passing null to putPref.
                                    SpUtils.putPref(MyApplication.mAppContext, AppConstants.Companion.getAKEY_SERVER_DOMAIN(),domain99Response.getData().getDomain() + "");
                                    MyApplication.Companion.setUpdateApkUrl(domain99Response.getData().getAppurl());
                                    // Reads the uid stored by StartActivity after WeChat login;
                                    // the default "" means no login has been saved.
                                    if(!"".equals(SpUtils.getPref(MyApplication.mAppContext, AppConstants.Companion.getAKEY_USER_LOGIN_PROFILE(),""))){
                                        Navigator.INSTANCE.startMainActivity(WelcomeActivityJ.this);
                                    }else{
                                        Navigator.INSTANCE.startSplashActivity(WelcomeActivityJ.this);
                                    }
                                } else {
                                    UiUtils.showCenterToast("初始化数据失败:" + domain99Response.getRtn_msg());
                                    Navigator.INSTANCE.startSplashActivity(WelcomeActivityJ.this);
                                }
                            } else {
                                // Gson returns null for an empty body, which is then handled like
                                // a transport error.
                                onError(s);
                            }


                        }
                    }

                    @Override
                    public void onError(String s) {
                        Log.i("WelcomeInit","获取域名失败:"+s);
                        UiUtils.showCenterToast("初始化数据异常::" + s);
                        Navigator.INSTANCE.startSplashActivity(WelcomeActivityJ.this);
                    }

                    @Override
                    public void onFinished() {
                        Log.i("WelcomeInit","获取域名完成");
                    }
                });
    }

    @Override
    public void onClickView(View v) {

    }



    @Override
    public boolean registerEventBus() {
        // No EventBus events are handled here, so the base class skips registration.
        return false;
    }
}
