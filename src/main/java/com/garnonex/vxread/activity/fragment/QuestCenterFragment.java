/*
 * Shows the task center route, DataUtils.getSavedDomain() plus a taskcenter hash path with the
 * username, in a WebView set up with the same settings, JS bridge, progress bar and external-link
 * handling as MineFragment. onCreateView stores the root, and onViewCreated finds the WebView and
 * runs initWebView, which attaches everything before the single loadUrl. A MinePageEvent tagged
 * "quest" reloads the page, and onDestroy detaches and destroys the WebView. It adds no long-press
 * handler and no onHiddenChanged override.
 */
package com.garnonex.vxread.activity.fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garnonex.vxread.base.BaseFragment;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.utils.AndroidJsBridge;
import com.garnonex.vxread.utils.ApkChannelUtils;
import com.garnonex.vxread.utils.DataUtils;
import com.garnonex.vxread.utils.Navigator;

import org.greenrobot.eventbus.Subscribe;

public final class QuestCenterFragment extends BaseFragment {
    private WebView mWebView;
    private View mViewRoot;
    /**
     * Resolved on first access from mViewRoot and then cached; first used in onPageStarted, after
     * onCreateView has set the root.
     */
    private final Lazy<ProgressBar> progressBarLazy = LazyKt.lazy(new Function0<ProgressBar>() {
        @Override
        public final ProgressBar invoke() {
            return getViewRoot(QuestCenterFragment.this).findViewById(com.garnonex.vxread.R.id.quest_progress);
        }
    });

    /**
     * Answers true so the base class can register this fragment; refreshPage depends on that
     * registration.
     */
    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        mViewRoot = inflater.inflate(com.garnonex.vxread.R.layout.fragment_quest_center, viewGroup, false);
        return mViewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must be assigned before initWebView, which uses it immediately.
        mWebView = view.findViewById(com.garnonex.vxread.R.id.quest_web);
        initWebView();
    }

    /**
     * The bridge and clients are attached before the loadUrl at the end, so the first page already
     * has jsBridge and the progress handling.
     */
    @android.annotation.SuppressLint(value = "AddJavascriptInterface")
    private final void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // The mixed content setting exists only from Lollipop on; NEVER_ALLOW blocks http
        // resources on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.addJavascriptInterface(new AndroidJsBridge(getContext(), getActivity(), true), "jsBridge");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("TAG", "onPageStarted::" + url);
                // Toggled on each page start and finish, so redirects also show the bar.
                progressBarOf(QuestCenterFragment.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("TAG", "onPageFinished::" + url);
                progressBarOf(QuestCenterFragment.this).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logPrint(QuestCenterFragment.this, QuestCenterFragment.this, "TAG", "shouldOverrideUrlLoading ==> url = " + url);
                // Returns true when Navigator has handled the URL, which stops the WebView from
                // loading it; otherwise the default handling applies.
                return Navigator.INSTANCE.openOtherSiteInBrowser(getActivity(), url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new QuestJsChromeClient());
        mWebView.loadUrl(DataUtils.getSavedDomain() + "/#/taskcenter/taskcenter?usercode=" + ApkChannelUtils.INSTANCE.getUsername());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the WebView from its parent before destroy(); exceptions, such as when
            // mWebView was never set, are ignored.
            ViewParent mWebViewParent = mWebView.getParent();
            if (!(mWebViewParent instanceof ViewGroup)) {
                mWebViewParent = null;
            }
            ViewGroup vParent = (ViewGroup) mWebViewParent;
            if (vParent != null) {
                vParent.removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        } catch (Exception e) {
        }
    }

    @Subscribe
    public final void refreshPage(MinePageEvent event) {
        // Shares MinePageEvent with MineFragment; only the "quest" tag reloads this page, keeping
        // its current URL.
        if ("quest".equals(event.getRefreshTag())) {
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }

    private final ProgressBar getProgressBar() {
        return progressBarLazy.getValue();
    }

    /**
     * Static helpers through which the anonymous WebViewClient and the lazy initializer reach
     * private state.
     */
    public static final ProgressBar progressBarOf(QuestCenterFragment fragment) {
        return fragment.getProgressBar();
    }

    public static final void logPrint(QuestCenterFragment fragment, Fragment context, String tag, String message) {
        fragment.mPrint(context, tag, message);
    }

    public static final View getViewRoot(QuestCenterFragment fragment) {
        return fragment.mViewRoot;
    }
}
