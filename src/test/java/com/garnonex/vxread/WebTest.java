/*
 * Robolectric tests for the main screen's two web tabs, the separate web screen, the JavaScript
 * bridge those pages get, and the APK downloader. setUp registers the test on the default EventBus
 * after reset has cleared the old default instance. MinePageEvent tags and RefreshWebEvents posted
 * by the code under test therefore collect in events. WebView behaviour is checked through
 * Robolectric shadows: last loaded URL, the registered jsBridge, reload counts, and clients called
 * directly to simulate page start, finish, titles and file choosers. openWeb goes through the
 * Navigator, so the web screen receives the same intent the app builds.
 */
package com.garnonex.vxread;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnonex.vxread.activity.shoutu.ShouTuActivity;
import com.garnonex.vxread.activity.web.DoWebActivity;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.event.RefreshWebEvent;
import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.utils.AndroidJsBridge;
import com.garnonex.vxread.utils.ApkDownloader;
import com.garnonex.vxread.utils.StoragePaths;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8, 9, 10, 14 and 15: the web tabs, the web screen, the JS bridge, the updater, navigation. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The h5 base URL that signIn stores; the pages loaded by tabs and the web screen are built on
     * it.
     */
    private static final String DOMAIN = "http://" + AppUrl.DOMAIN + "/h5";
    /**
     * Filled by the two subscribers below: a MinePageEvent adds its refresh tag, and a
     * RefreshWebEvent adds itself.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MinePageEvent event) {
        events.add(event.getRefreshTag());
    }

    @Subscribe
    public void onEvent(RefreshWebEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn("100123");
        // Registering after reset puts this instance on a fresh default bus, not one that earlier
        // tests' screens still hold.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        shadowOf((android.app.Application) TestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void tabsLoadTheirPagesWithTheBridgeAndReloadOnTheirEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView quest = main.findViewById(R.id.quest_web);
        WebView mine = main.findViewById(R.id.mine_web);
        // Each tab loads its hash route on the stored domain, with the signed-in uid as usercode.
        assertEquals(DOMAIN + "/#/taskcenter/taskcenter?usercode=100123", shadowOf(quest).getLastLoadedUrl());
        assertEquals(DOMAIN + "/#/personal/personal?usercode=100123", shadowOf(mine).getLastLoadedUrl());
        assertTrue(shadowOf(quest).getJavascriptInterface("jsBridge") instanceof AndroidJsBridge);
        assertTrue(shadowOf(mine).getJavascriptInterface("jsBridge") instanceof AndroidJsBridge);
        // the bridged pages load no plain-HTTP content into secure pages and keep other sites out
        for (WebView tab : new WebView[]{quest, mine}) {
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, tab.getSettings().getMixedContentMode());
            // Same-domain URLs stay inside the WebView (false). Other sites are overridden and
            // handed to a started activity with the URL as data; each loop pass consumes that
            // intent.
            assertFalse(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, DOMAIN + "/#/rules"));
            assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "http://example.com/a"));
            assertEquals("http://example.com/a", shadowOf(main).getNextStartedActivity().getDataString());
        }

        // The tab's progress view is shown when a page starts and hidden when it finishes.
        shadowOf(quest).getWebViewClient().onPageStarted(quest, DOMAIN, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.quest_progress).getVisibility());
        shadowOf(quest).getWebViewClient().onPageFinished(quest, DOMAIN);
        assertEquals(View.GONE, main.findViewById(R.id.quest_progress).getVisibility());

        // A MinePageEvent reloads only the tab its tag names.
        EventBus.getDefault().post(new MinePageEvent("quest"));
        assertEquals(1, shadowOf(quest).getReloadInvocations());
        assertEquals(0, shadowOf(mine).getReloadInvocations());
        EventBus.getDefault().post(new MinePageEvent("mine"));
        assertEquals(1, shadowOf(mine).getReloadInvocations());

        // After the tab has navigated elsewhere, clicking its bottom tab loads its own URL again.
        mine.loadUrl("about:blank");
        main.findViewById(R.id.main_tab_mine).performClick();
        assertEquals(DOMAIN + "/#/personal/personal?usercode=100123", shadowOf(mine).getLastLoadedUrl());
    }

    @Test
    public void longPressOnAnImageSavesItOnlyWithTheStoragePermission() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView mine = main.findViewById(R.id.mine_web);
        // A hit-test result for an image whose extra is the file: URL of a local PNG.
        WebView.HitTestResult image = new WebView.HitTestResult();
        image.setType(WebView.HitTestResult.IMAGE_TYPE);
        image.setExtra(TestSupport.picture());
        shadowOf(mine).setHitTestResult(image);
        shadowOf(mine).getOnLongClickListener().onLongClick(mine);
        // Without the storage permission, the long press shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        grantStorage();
        shadowOf(mine).getOnLongClickListener().onLongClick(mine);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming saves the image in the background; the toast marks completion, and the file
        // lands under the storage folder that reset sets.
        TestSupport.waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(StoragePaths.storageDir + "shoutu/99阅读/qr.jpg").length() > 0);
    }

    /**
     * Builds the intent with Navigator.openWebPage from a throwaway activity, then launches the
     * web screen with it. The controller is returned so callers can drive the screen's lifecycle.
     */
    private static ActivityController<DoWebActivity> openWeb(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.garnonex.vxread.utils.Navigator.INSTANCE.openWebPage(caller, url);
        return Robolectric.buildActivity(DoWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    @Test
    public void webScreenLoadsItsUrlTakesThePageTitleAndReloadsOnRefreshWebEvent() {
        DoWebActivity web = openWeb(DOMAIN + "/#/article?id=7").get();
        WebView page = web.findViewById(R.id.do_web);
        assertEquals(DOMAIN + "/#/article?id=7", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("jsBridge") instanceof AndroidJsBridge);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DOMAIN + "/#/rules"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/a"));
        // The external URL is consumed here, so later reads see only newer intents.
        assertEquals("http://example.com/a", shadowOf(web).getNextStartedActivity().getDataString());
        // The page's received title becomes the action-bar title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "文章详情");
        assertEquals("文章详情", web.getSupportActionBar().getTitle());
        // A RefreshWebEvent reloads the web screen's page once.
        EventBus.getDefault().post(new RefreshWebEvent());
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void refreshAndRefreshmineInTheUrl() {
        // A URL without the refresh flags: finishing the page and running a full lifecycle cause
        // no reload and post no event.
        ActivityController<DoWebActivity> plain = openWeb(DOMAIN + "/#/article?id=7");
        WebView plainPage = plain.get().findViewById(R.id.do_web);
        shadowOf(plainPage).getWebViewClient().onPageFinished(plainPage, DOMAIN);
        plain.pause().resume().pause().stop().destroy();
        assertEquals(0, shadowOf(plainPage).getReloadInvocations());
        assertTrue(events.isEmpty());

        // With refresh=1, a resume reloads the page, but only after the page has finished loading
        // once. With refreshmine=1, a MinePageEvent tagged mine has been posted by the time the
        // screen is destroyed.
        ActivityController<DoWebActivity> refreshing = openWeb(DOMAIN + "/#/task?refresh=1&refreshmine=1");
        WebView page = refreshing.get().findViewById(R.id.do_web);
        refreshing.pause().resume();
        assertEquals(0, shadowOf(page).getReloadInvocations());
        shadowOf(page).getWebViewClient().onPageFinished(page, DOMAIN);
        refreshing.pause().resume();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        refreshing.pause().stop().destroy();
        assertEquals("mine", events.get(0));
    }

    /**
     * Minimal chooser parameters for picking one image; only the mode and the accept types carry
     * values.
     */
    private static final WebChromeClient.FileChooserParams PICK_IMAGE = new WebChromeClient.FileChooserParams() {
        public int getMode() {
            return MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        public boolean isCaptureEnabled() {
            return false;
        }

        public CharSequence getTitle() {
            return null;
        }

        public String getFilenameHint() {
            return null;
        }

        public Intent createIntent() {
            return null;
        }
    };

    @Test
    public void fileChooserHandsThePickedImageOrNothingBack() {
        DoWebActivity web = openWeb(DOMAIN).get();
        WebView page = web.findViewById(R.id.do_web);
        List<Object> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = value -> received.add(value == null ? "nothing" : value[0]);
        // The first request is cancelled and the second returns a picked URI, so the callback is
        // expected to run twice, in that order.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, PICK_IMAGE);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // A cancelled result with no data intent must still answer the page's callback, with null.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, PICK_IMAGE);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // null is recorded as "nothing" by the callback; the picked URI arrives as the array's
        // single entry.
        assertEquals("nothing", received.get(0));
        assertEquals(picked, received.get(1));
    }

    @Test
    public void bridgeHandsEachCallOnToItsHelper() throws Exception {
        List<BaseReq> sent = TestSupport.recordWeChat();
        TestSupport.installWeChat();
        DoWebActivity web = openWeb(DOMAIN).get();
        // The bridge is the object registered on the page as jsBridge, so calling it here acts as
        // the page's JavaScript would.
        AndroidJsBridge bridge = (AndroidJsBridge) shadowOf((WebView) web.findViewById(R.id.do_web)).getJavascriptInterface("jsBridge");

        bridge.openWebPage(DOMAIN + "/#/rules");
        // openWebPage passes the URL to the web screen in the loadUrl extra.
        assertEquals(DOMAIN + "/#/rules", shadowOf(web).getNextStartedActivity().getStringExtra("loadUrl"));
        bridge.openShouTu();
        assertEquals(ShouTuActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.openInBrowser("http://example.com/a");
        assertEquals("http://example.com/a", shadowOf(web).getNextStartedActivity().getDataString());
        bridge.openScheme("weixin://");
        Intent scheme = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("weixin://", scheme.getDataString());
        // An uninstalled package produces a toast instead of starting anything.
        bridge.launchAppByPackage("com.example.absent");
        assertEquals("没有安装应用.", ShadowToast.getTextOfLatestToast());
        // a page calls the bridge on the WebView's own thread; the reload waits for the main one
        WebView page = web.findViewById(R.id.do_web);
        // refreshWeb runs on another thread, so its reload must be posted to the main looper;
        // nothing has reloaded until idle() runs it.
        Thread javaBridge = new Thread(bridge::refreshWeb);
        javaBridge.start();
        javaBridge.join();
        assertEquals(0, shadowOf(page).getReloadInvocations());
        idle();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // The same call has also posted a RefreshWebEvent.
        assertTrue(events.get(0) instanceof RefreshWebEvent);
        bridge.shareTextToTimeline("一起读");
        // Scene 1 is the timeline scene.
        assertEquals(1, ((SendMessageToWX.Req) sent.get(0)).scene);
        bridge.shareText("一起读");
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // downloadApk opens the configured update URL as an intent's data.
        MyApplication.Companion.setUpdateApkUrl("http://" + AppUrl.DOMAIN + "/download/vxread.apk");
        bridge.downloadApk();
        assertEquals(MyApplication.Companion.getUpdateApkUrl(), shadowOf(web).getNextStartedActivity().getDataString());

        assertFalse(web.isFinishing());
        // Going to a main tab starts the main screen with the button id and CLEAR_TOP as its only
        // flag, and finishes the web screen.
        bridge.startMainWithButton("message");
        Intent main = shadowOf(web).getNextStartedActivity();
        assertEquals("message", main.getStringExtra("btnId"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(web.isFinishing());

        // an installed app is started by its launcher activity
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Home");
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(reader, launcher);
        // With checkActivities on, Robolectric fails starts that resolve to no activity, so the
        // launch below must really resolve to the registered launcher activity.
        shadowOf(web.getApplication()).checkActivities(true);
        bridge.launchAppByPackage("com.example.reader");
        // The started intent names the package's launcher component.
        assertEquals(reader, shadowOf(web).getNextStartedActivity().getComponent());
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A bridge built on the main screen, with true as its third argument, does not finish that
        // screen when switching tabs.
        new AndroidJsBridge(tabs, tabs, true).startMainWithButton("quest");
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void apkDownloaderBrowserFallbackDisabledManagerAndInstall() throws Exception {
        // Clears requests that the shadow download manager kept from earlier tests.
        ShadowDownloadManager.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://" + AppUrl.DOMAIN + "/download/vxread.apk";
        // Without the storage permission, the downloader hands the URL to an outside activity
        // instead of downloading.
        new ApkDownloader(activity).startDownload(url, "vxread.apk");
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

        grantStorage();
        TestSupport.installWeChat();
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        // With the system downloads provider disabled, the downloader shows a dialog whose
        // positive button opens that provider's app settings.
        activity.getPackageManager().setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        new ApkDownloader(activity).startDownload(url, "vxread.apk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());

        activity.getPackageManager().setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        // Once the provider is enabled again, the download goes through DownloadManager with the
        // file name as title and the URL as source.
        new ApkDownloader(activity).startDownload(url, "vxread.apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("vxread.apk", shadowOf(request).getTitle());
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "vxread.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // an earlier vxread.apk is there, so the manager saves this one under another name
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "vxread-1.apk");
        new File(apk.getParentFile(), "vxread-1.apk").createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion is announced by broadcast; after idling, the downloader starts the installer
        // with a file-provider URI for the renamed file.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.garnonex.vxread.read_file_provider/external/Download/vxread-1.apk", install.getDataString());
    }
}
