/*
 * Gates a WeChat login behind runtime permissions. The start button checks phone-state, storage
 * and Wi-Fi permissions and requests any that are missing. A WeChat auth request is sent only once
 * none are missing or all of them are granted. If a grant is refused, a dialog that cannot be
 * cancelled sends the user to this app's system settings page and sets returnedFromSettings, so
 * the next onResume repeats the check. The login result arrives later as an EventLoginWX on the
 * EventBus; its uid is stored in preferences before the main screen opens.
 */
package com.garnonex.vxread.activity.start;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.garnonex.vxread.R;
import com.garnonex.vxread.base.BaseActivity;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.event.EventLoginWX;
import com.garnonex.vxread.utils.AppConstants;
import com.garnonex.vxread.utils.Navigator;
import com.garnonex.vxread.utils.SpUtils;
import com.garnonex.vxread.utils.UiUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class StartActivity extends BaseActivity  {
    private Button startButton;
    /**
     * Set just before the settings page is opened and cleared after the recheck in onResume, so
     * the permission check runs once per return from settings rather than on every resume.
     */
    private boolean returnedFromSettings = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initStatsBar(android.R.color.white);
        startButton=findViewById(R.id.start_btn_go);
        // The activity itself is the listener; BaseActivity.onClick forwards each click to
        // onClickView.
        startButton.setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        if(returnedFromSettings){
            requestPermission();
            returnedFromSettings=false;
        }
    }

    /**
     * 1.请求权限
     */
    private void requestPermission() {
        // Collects only the permissions not yet granted. For example, if storage was granted but
        // phone state and Wi-Fi were not, the array sent is [READ_PHONE_STATE, ACCESS_WIFI_STATE].
        List<String> params=new ArrayList<>();
        //6.0后才动态申请权限
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                params.add(Manifest.permission.READ_PHONE_STATE);//读取设备权限
                Log.i("StartActivity","判断权限--> 没有 READ_PHONE_STATE");
            }
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                params.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//存储设备权限
                Log.i("StartActivity","判断权限--> 没有 WRITE_EXTERNAL_STORAGE");
            }
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                params.add(Manifest.permission.READ_EXTERNAL_STORAGE);//存储设备权限
                Log.i("StartActivity","判断权限--> 没有 READ_EXTERNAL_STORAGE");
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)!=PackageManager.PERMISSION_GRANTED){
                params.add(Manifest.permission.ACCESS_WIFI_STATE);
                Log.i("StartActivity","判断权限--> 没有 ACCESS_WIFI_STATE");
            }
            //判断是否有需要申请的权限
            if(params.size()==0){//没有需要申请的权限
                loginWechat();
            }else{//有需要申请的权限
                // 1024 is the code that onRequestPermissionsResult matches; the answer comes back
                // asynchronously through that callback, not here.
                requestPermissions(params.toArray(new String[params.size()]),1024);
            }
        }else{//6.0以前不需要动态申请权限，直接登陆
            loginWechat();
        }


    }

    /**
     * 判断grantResults
     *
     * @param grantResults
     * @return
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        //如果grantResults数组为空(请求被中断)或有返回PackageManager.PERMISSION_DENIED(-1),那么就返回false
        if (grantResults != null && grantResults.length > 0) {
            for (int results : grantResults
                    ) {
                if (results == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        // Reached only when no denial was found, so the result is true just for a non-empty array;
        // an empty array, as from an interrupted request, counts as not granted.
        return grantResults != null && grantResults.length > 0;
    }

    /**
     * 该方法在1.权限授权成功的时候返回 2.拒绝授权的时候返回
     * @param requestCode requestPermissions方法请求的requestCode
     * @param permissions 申请权限的列表
     * @param grantResults    申请权限的结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A different request code, or any single denial, takes the dialog branch below.
        if(requestCode==1024 && allPermissionsGranted(grantResults)){//同意权限
            loginWechat();
        }else{

            try {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("为了优化您的手机流量,请点击确定去设置中打开权限!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Set before leaving so that onResume reruns requestPermission when the
                        // user comes back from settings.
                        returnedFromSettings=true;
                        Uri packageUri = Uri.parse("package:com.garnonex.vxread");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                    }
                });
                // Not cancelable, so the settings button is the only way out of the dialog.
                builder.setCancelable(false);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, login goes ahead without the missing permissions.
                loginWechat();
            }


        }

    }

    /**
     * 微信登陆
     */
    private void loginWechat() {
        // The app id and package are written through WechatSp on every login attempt, before the
        // request is built.
        WechatSp.with(this).putWxAppIdValue("YOUR_WECHAT_APP_ID");
        WechatSp.with(this).putWxAppPkgValue("com.garnonex.vxread");

         final SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";//应用授权作用域，snsapi_userinfo （获取登录权限）

        req.state = "carjob_wx_login";//用于保持请求和回调的状态，授权请求后原样带回给第三方
        // The request goes out only when the WeChat package is installed; otherwise just a toast
        // is shown and no login event follows.
        if(UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())){
            UiUtils.showCenterToast("正在启动微信");
            MyApplication.mWXApi.sendReq(req); //向微信发送请求
        }else{
            UiUtils.showCenterToast("没有找到微信");
        }
    }


    @Override
    public void onClickView(@Nullable View v) {
        if(v!=null){
            switch (v.getId()){
                case R.id.start_btn_go:
                    //判断当前版本是否为6.0(23)及以上
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        requestPermission();//1.请求授权
                    }else{//2.直接登陆
                        loginWechat();
                    }

                    break;
            }
        }
    }


    /**
     * Called by EventBus when a login event is posted; the uid saved here is the value
     * WelcomeActivityJ later checks to go straight to the main screen.
     */
    @Subscribe
    public void loginWxEventRec(EventLoginWX event) {
        if (event != null) {
            String uid=event.getUid();
            SpUtils.putPref(MyApplication.mAppContext, AppConstants.Companion.getAKEY_USER_LOGIN_PROFILE(),uid);
            Navigator.INSTANCE.startMainActivity(this);
        }
    }

    @Override
    public boolean registerEventBus() {
        // Returning true makes BaseActivity register this activity in onCreate and unregister it
        // in onDestroy, which loginWxEventRec depends on.
        return true;
    }
}
