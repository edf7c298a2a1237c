/*
 * Exposes native actions to JavaScript. Each @JavascriptInterface method is reachable from a page
 * and hands its arguments to Navigator, ShareHelper, WeChatShare, ApkDownloader or EventBus. The
 * activity given at construction is the one those helpers act on, and isReload is passed along
 * when a page asks to open a main tab. Methods other than refreshWeb run their helper on whatever
 * thread the page's call arrives on.
 */
package com.garnonex.vxread.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.garnonex.vxread.activity.shoutu.ShouTuActivity;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.event.RefreshWebEvent;
import com.garnonex.vxread.share.ShareHelper;
import com.garnonex.vxread.share.WeChatShare;

import org.greenrobot.eventbus.EventBus;

/**
 * The web pages' way to the native helpers, added to every WebView as "jsBridge".
 */
public class AndroidJsBridge {
    /**
     * Used only to start ShouTuActivity; every other action goes through activity.
     */
    private final Context context;
    private final Activity activity;
    /**
     * true in the tabs of MainActivity, false in DoWebActivity, which closes when it opens a tab
     */
    private final boolean isReload;

    public AndroidJsBridge(Context context, Activity activity, boolean isReload) {
        this.context = context;
        this.activity = activity;
        this.isReload = isReload;
    }

    /**
     * Each page-facing method is a thin pass-through, so its argument reaches the helper exactly
     * as the page sent it, null included.
     */
    @JavascriptInterface
    public void openWebPage(String url) {
        Navigator.INSTANCE.openWebPage(activity, url);
    }

    @JavascriptInterface
    public void startMainWithButton(String btnId) {
        // Passes isReload through unchanged; the bridge itself never acts on it.
        Navigator.INSTANCE.startMainWithButton(activity, btnId, isReload);
    }

    @JavascriptInterface
    public void launchAppByPackage(String packageName) {
        Navigator.INSTANCE.launchAppByPackage(activity, packageName);
    }

    @JavascriptInterface
    public void openScheme(String schemeUrl) {
        Navigator.INSTANCE.openScheme(activity, schemeUrl);
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        Navigator.INSTANCE.openInBrowser(activity, url);
    }

    @JavascriptInterface
    public void openShouTu() {
        context.startActivity(new Intent(context, ShouTuActivity.class));
    }

    @JavascriptInterface
    public void refreshWeb() {
        // a page calls this on the WebView's own thread; the reload must run on the main thread
        activity.runOnUiThread(() -> EventBus.getDefault().post(new RefreshWebEvent()));
    }

    @JavascriptInterface
    public void downloadApk() {
        // Downloads whatever URL start-up stored, using its last path segment as the file name: a
        // URL ending in /dl/app-2.apk is saved as app-2.apk.
        String url = MyApplication.Companion.getUpdateApkUrl();
        new ApkDownloader(activity).startDownload(url, Uri.parse(url).getLastPathSegment());
    }

    /**
     * The WeChatShare methods take no activity and go through its shared instance; the ShareHelper
     * methods below are given the bridge's activity.
     */
    @JavascriptInterface
    public void shareTextToTimeline(String text) {
        WeChatShare.instance.shareTextToTimeline(text);
    }

    @JavascriptInterface
    public void shareImageUrlToSession(String imageUrl) {
        WeChatShare.instance.shareImageUrlToSession(imageUrl);
    }

    @JavascriptInterface
    public void shareImageUrlToTimeline(String imageUrl) {
        WeChatShare.instance.shareImageUrlToTimeline(imageUrl);
    }

    @JavascriptInterface
    public void shareWebpage(String url, String title, String desc, String imageUrl) {
        WeChatShare.instance.shareWebpage(url, title, desc, imageUrl);
    }

    @JavascriptInterface
    public void shareWebpageToTimeline(String url, String title, String desc, String imageUrl) {
        WeChatShare.instance.shareWebpageToTimeline(url, title, desc, imageUrl);
    }

    @JavascriptInterface
    public void shareVideo(String videoUrl, String title, String desc, String thumbUrl) {
        WeChatShare.instance.shareVideo(videoUrl, title, desc, thumbUrl);
    }

    @JavascriptInterface
    public void shareText(String text) {
        ShareHelper.instance.shareText(activity, text);
    }

    @JavascriptInterface
    public void shareImageWithChooser(String imageUrl) {
        ShareHelper.instance.shareImageWithChooser(activity, imageUrl);
    }

    @JavascriptInterface
    public void shareImageToChat(String imageUrl) {
        ShareHelper.instance.shareImageToChat(activity, imageUrl);
    }

    @JavascriptInterface
    public void shareImageToTimeline(String imageUrl, String desc) {
        ShareHelper.instance.shareImageToTimeline(activity, imageUrl, desc);
    }
}
