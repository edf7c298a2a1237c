/*
 * Robolectric tests for start-up routing, the WeChat sign-in request, and the WeChat callback
 * activity. routeFromWelcome builds the welcome screen, waits for it to start its next activity,
 * and returns that class name: the start screen when no user is stored, the main screen once one
 * is. The sign-in tests swap in TestSupport's recording WeChat proxy. Its handleIntent rebuilds a
 * SendAuth.Resp from an intent's extras, which is how callback delivers codes to WXEntryActivity.
 * Each test begins with TestSupport.reset and stops every server afterwards.
 */
package com.garnonex.vxread;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.garnonex.vxread.activity.start.StartActivity;
import com.garnonex.vxread.activity.welcome.WelcomeActivityJ;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.utils.ApkChannelUtils;
import com.garnonex.vxread.utils.DataUtils;
import com.garnonex.vxread.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: start-up and routing, WeChat sign-in, and its callback. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * The runtime permissions the start screen asks for before it launches WeChat. Results are
     * passed back in this order, so the denied first entry below is READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE};

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    /**
     * The welcome screen routes only after its network start-up call returns, so the main looper
     * is run until an activity has been started.
     */
    private static String routeFromWelcome() throws InterruptedException {
        WelcomeActivityJ welcome = Robolectric.buildActivity(WelcomeActivityJ.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startUpStoresTheDomainAndRoutesBySignedInUser() throws Exception {
        assertEquals(StartActivity.class.getName(), routeFromWelcome());
        // After a successful start-up, the saved domain and the update APK URL both point at the
        // app's own server address.
        assertEquals("http://" + AppUrl.DOMAIN + "/h5", DataUtils.getSavedDomain());
        assertEquals("http://" + AppUrl.DOMAIN + "/download/vxread.apk", MyApplication.Companion.getUpdateApkUrl());
        // signIn stores a uid and the domain in preferences, so the second routing goes to the
        // main screen.
        TestSupport.signIn("100001");
        assertEquals(MainActivity.class.getName(), routeFromWelcome());
    }

    @Test
    public void startUpFailuresToastAndOpenStart() throws Exception {
        // A fixed error answer still routes to the start screen, and the server's message is
        // appended to the toast.
        TestSupport.answerEverything("{\"ret\":\"error\",\"rtn_msg\":\"维护中\"}");
        assertEquals(StartActivity.class.getName(), routeFromWelcome());
        assertEquals("初始化数据失败:维护中", ShadowToast.getTextOfLatestToast());
        // With no server at all, the request fails outright, and the toast uses a different prefix
        // followed by further text.
        TestSupport.stopServers();
        assertEquals(StartActivity.class.getName(), routeFromWelcome());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化数据异常::"));
    }

    @Test
    public void goButtonSendsAnAuthRequestToWeChat() {
        List<BaseReq> sent = TestSupport.recordWeChat();
        // With all four permissions granted and WeChat installed, the click goes straight to
        // sending the auth request.
        shadowOf((android.app.Application) TestSupport.app()).grantPermissions(PERMISSIONS);
        TestSupport.installWeChat();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_btn_go).performClick();
        assertEquals("正在启动微信", ShadowToast.getTextOfLatestToast());
        // The request is read right after the click, without waiting.
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("carjob_wx_login", req.state);
    }

    @Test
    public void deniedPermissionLeadsToSettingsAndWithoutWeChatNothingIsSent() {
        List<BaseReq> sent = TestSupport.recordWeChat();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        start.findViewById(R.id.start_btn_go).performClick();
        // With nothing granted, the click requests permissions under code 1024, the same code fed
        // back below.
        assertEquals(1024, shadowOf(start).getLastRequestedPermission().requestCode);
        // Discards the next started intent, if any, so the next intent read is the one the dialog
        // starts.
        shadowOf(start).getNextStartedActivity();
        // Only the first result is denied; that is enough to show the dialog whose positive button
        // opens this app's settings.
        start.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.garnonex.vxread", settings.getDataString());

        // Resuming with the permissions granted but WeChat absent yields the missing-WeChat toast
        // and records no request.
        shadowOf((android.app.Application) TestSupport.app()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertEquals("没有找到微信", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }

    /**
     * Packs a SendAuth.Resp holding the code into a bundle and launches WXEntryActivity with it.
     * The recording proxy's handleIntent rebuilds the response from those extras and passes it to
     * the handler's onResp.
     */
    private static WXEntryActivity callback(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void weChatCodeSignsTheUserInAndOpensMain() throws Exception {
        TestSupport.recordWeChat();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        WXEntryActivity entry = callback("wechat-user-a");
        // Signing in with the code completes over the network, so the test waits for a username to
        // be stored. The stub server answers with a numeric uid above 100000.
        TestSupport.waitFor(() -> !ApkChannelUtils.INSTANCE.getUsername().isEmpty());
        assertTrue(Integer.parseInt(ApkChannelUtils.INSTANCE.getUsername()) > 100000);
        // The start screen, built earlier, is the one that opens the main screen, and the callback
        // activity finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void callbackFailuresShowTheirToasts() throws Exception {
        TestSupport.recordWeChat();
        // An empty code is refused before any network call, with an immediate toast, and the
        // activity finishes.
        Activity entry = callback("");
        assertEquals("微信授权失败,请重新授权!", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        TestSupport.answerEverything("{\"ret\":\"error\",\"rtn_msg\":\"授权已过期\"}");
        callback("wechat-user-b");
        TestSupport.waitFor(() -> "授权已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The error answer's message is shown, and no username is stored.
        assertEquals("", ApkChannelUtils.INSTANCE.getUsername());

        ConnectivityManager manager = (ConnectivityManager) TestSupport.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the callback shows a connection toast straight away and makes no
        // request.
        shadowOf(manager).setActiveNetworkInfo(null);
        callback("wechat-user-c");
        assertEquals("网络链接失败...请检查网络链接", ShadowToast.getTextOfLatestToast());
    }
}
