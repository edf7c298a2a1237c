/*
 * Singleton that builds and starts the Intents for moving between the app's screens, launching
 * other apps and handing URLs to an external browser. Methods that replace the current screen call
 * finish after startActivity; the others leave it on the back stack.
 */
package com.garnonex.vxread.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnonex.vxread.MainActivity;
import com.garnonex.vxread.activity.msg.MsgListDetailActivity;
import com.garnonex.vxread.activity.start.StartActivity;
import com.garnonex.vxread.activity.web.DoWebActivity;
import com.garnonex.vxread.net.Response.MsgListResponse;

public final class Navigator {
    public static final Navigator INSTANCE = new Navigator();

    private Navigator() {
    }

    public final void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * CLEAR_TOP brings an existing MainActivity to the front and removes the activities above it,
     * passing btnId as text (null becomes "null"). With isReload true, the calling activity is not
     * finished.
     */
    public final void startMainWithButton(Activity activity, String btnid, boolean isReload) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("btnId", btnid + "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (!isReload) {
            activity.finish();
        }
    }

    public final void startSplashActivity(Activity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
        activity.finish();
    }


    public final void openMessageDetail(Activity activity, MsgListResponse.DataBean dataBean) {
        Intent intent = new Intent(activity, MsgListDetailActivity.class);
        intent.putExtra("data", dataBean);
        activity.startActivity(intent);
    }

    public final void openWebPage(Activity activity, String loadUrl) {
        Intent intent = new Intent(activity, DoWebActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);
    }

    /**
     * The installed check runs first; when the package is absent, only a centered toast appears.
     */
    public final void launchAppByPackage(Activity activity, String packageName) {
        if (UiUtils.isPackageInstalled(packageName + "")) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName + "");
            activity.startActivity(intent);
            return;
        }
        UiUtils.showCenterToast("没有安装应用.");
    }

    public final void openScheme(Activity activity, String schemeUrl) {
        try {
            openInBrowser(activity, schemeUrl);
        } catch (Exception e) {
            UiUtils.showCenterToast("没有安装应用.");
        }
    }

    /**
     * 其他网站的页面交给浏览器, 不在带jsBridge的WebView里打开; 交给了浏览器时返回true
     */
    public final boolean openOtherSiteInBrowser(Activity activity, String url) {
        // URLs on the saved domain's host stay in the app's WebView and return false; any other
        // host, including a URL with no host, goes to the browser.
        if (DataUtils.isSavedDomain(url)) {
            return false;
        }
        openInBrowser(activity, url);
        return true;
    }

    /**
     * Sends an ACTION_VIEW intent with no target so the system picks a handler for the scheme.
     * Failures, such as no app handling it, end in a toast instead of an exception.
     */
    public final void openInBrowser(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url + "");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("打开浏览器异常...");
        }
    }
}
