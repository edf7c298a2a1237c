package com.garnonex.vxread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.stubserver.ApiServer;
import com.garnonex.vxread.utils.AppConstants;
import com.garnonex.vxread.utils.SpUtils;
import com.garnonex.vxread.utils.StoragePaths;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the replacement server, waiting for the main looper, WeChat's part. */
final class TestSupport {
    private static HttpServer fixedAnswers;

    /**
     * Before each test: the replacement server up, and no static state left from earlier tests'
     * screens and storage (the EventBus, the file provider's roots, the storage folder).
     */
    static void reset() throws Exception {
        stopServers();
        ApiServer.ensureStarted();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // as on a phone, the public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        StoragePaths.storageDir = Environment.getExternalStorageDirectory() + "/a_vxread/";
    }

    /** Both the replacement server and any fixed answers stop, as a server that is down. */
    static void stopServers() {
        ApiServer.stop();
        if (fixedAnswers != null) {
            fixedAnswers.stop(0);
            fixedAnswers = null;
        }
    }

    /** Puts a server at the app's address that answers every call with this JSON. */
    static void answerEverything(String json) throws Exception {
        stopServers();
        String[] hostPort = AppUrl.DOMAIN.split(":");
        fixedAnswers = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        fixedAnswers.createContext("/", exchange -> {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedAnswers.start();
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A small PNG file; its file: URL is what the tests share and save. */
    static String picture() throws Exception {
        File picture = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture.toURI().toString();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(String uid) {
        SpUtils.putPref(app(), AppConstants.Companion.getAKEY_USER_LOGIN_PROFILE(), uid);
        SpUtils.putPref(app(), AppConstants.Companion.getAKEY_SERVER_DOMAIN(), "http://" + AppUrl.DOMAIN + "/h5");
    }

    /** WeChat's part: the package is installed. */
    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /**
     * Replaces MyApplication.mWXApi with one that records what is sent, and that hands the
     * SendAuth.Resp in an intent's extras to the handler, as the WeChat SDK does.
     */
    static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new ArrayList<>();
        MyApplication.Companion.setMWXApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    } else if (method.getName().equals("handleIntent") && ((android.content.Intent) args[0]).getExtras() != null) {
                        ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((android.content.Intent) args[0]).getExtras()));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                }));
        return sent;
    }
}
