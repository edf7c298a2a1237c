/*
 * Hosts a WebView that loads the personal page from DataUtils.getSavedDomain() plus a hash route
 * carrying the username, and lets a long press on an image save it to storage. onCreateView keeps
 * the inflated root in mViewRoot, and onViewCreated finds the WebView and calls initWebView, which
 * sets up the settings, JS bridge, clients and long-press handler and then loads the page. A long
 * press on an image checks the storage permission and opens a confirmation dialog in
 * showSaveDialog; Glide then decodes the picture and writes it as a JPEG. The page is reloaded
 * when the fragment is shown again or when a MinePageEvent tagged "mine" arrives, and onDestroy
 * detaches and destroys the WebView.
 */
package com.garnonex.vxread.activity.fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnonex.vxread.base.BaseFragment;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.utils.AndroidJsBridge;
import com.garnonex.vxread.utils.ApkChannelUtils;
import com.garnonex.vxread.utils.DataUtils;
import com.garnonex.vxread.utils.Navigator;
import com.garnonex.vxread.utils.StoragePaths;
import com.garnonex.vxread.utils.UiUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

/*
    Fragment showing the personal web page
 */

public final class MineFragment extends BaseFragment {
    /**
     * Set in onViewCreated and null before that, which is why onHiddenChanged and refreshPage
     * check it before use.
     */
    private WebView mWebView;
    /**
     * Inflated root from onCreateView; the lazy progress bar lookup reads it, so the bar must not
     * be requested before the view exists.
     */
    private View mViewRoot;
    /**
     * Looked up once on first access and then cached by the Lazy; first used from onPageStarted,
     * by which time mViewRoot is set.
     */
    private final Lazy<ProgressBar> progressBarLazy = LazyKt.lazy(new Function0<ProgressBar>() {
        @Override
        public final ProgressBar invoke() {
            return getViewRoot(MineFragment.this).findViewById(com.garnonex.vxread.R.id.mine_progress);
        }
    });

    /**
     * Answers true so the base class can register this fragment with the event bus; refreshPage
     * only receives MinePageEvent while registered.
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
    public void onResume() {
        super.onResume();
        mPrint(this, "TAG", "Mine==>resume==>");
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mViewRoot = inflater.inflate(com.garnonex.vxread.R.layout.fragment_mine, viewGroup, false);
        return mViewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must be assigned before initWebView, which dereferences it immediately.
        mWebView = view.findViewById(com.garnonex.vxread.R.id.mine_web);
        initWebView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a show transaction makes this fragment visible again; the URL is rebuilt
        // rather than calling reload() so the current saved domain and username are used.
        if (!hidden) {
            mPrint(this, "TAG", "开始重新加载...");
            if (mWebView != null) {
                mWebView.loadUrl(DataUtils.getSavedDomain() + "/#/personal/personal?usercode=" + ApkChannelUtils.INSTANCE.getUsername());
            }
        }
    }

    /**
     * Configures the WebView before its first load; the bridge and clients are attached before the
     * loadUrl at the end so the first page already sees jsBridge and drives the progress bar.
     */
    @android.annotation.SuppressLint(value = "AddJavascriptInterface")
    private final void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the web page; wide viewport together with overview
        // mode scales the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        // Scripts in pages loaded from file URLs may not read other file URLs.
        settings.setAllowFileAccessFromFileURLs(false);
        // Mixed content mode exists only from Lollipop on; NEVER_ALLOW stops an https page from
        // loading http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes AndroidJsBridge to page scripts under the name jsBridge, for pages loaded after
        // this call.
        mWebView.addJavascriptInterface(new AndroidJsBridge(getContext(), getActivity(), true), "jsBridge");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("TAG", "onPageStarted::" + url);
                // Shown at every page start and hidden at every finish, so redirects and reloads
                // also toggle it.
                progressBarOf(MineFragment.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("TAG", "onPageFinished::" + url);
                progressBarOf(MineFragment.this).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When Navigator returns true it has handled the URL and the WebView does not load
                // it; otherwise the default WebViewClient handling applies.
                return Navigator.INSTANCE.openOtherSiteInBrowser(getActivity(), url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new MineJsChromeClient());
        // Only long presses that hit an image do anything; the handler always returns true, so
        // every long press counts as consumed.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                if (v instanceof WebView) {
                    WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        // For IMAGE_TYPE hits the extra holds the image source URL, which is what
                        // Glide later loads.
                        String picPath = hitTestResult.getExtra();
                        logPrint(MineFragment.this, MineFragment.this, "TAG", "picPath = " + picPath);
                        // Runtime permission checks exist only from Marshmallow on; on older
                        // versions saving goes straight to the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Integer checkSelfPermission;
                            Context context = MineFragment.this.getContext();
                            // With a null context checkSelfPermission stays null, which falls into
                            // the save branch rather than the request branch.
                            if (context != null) {
                                checkSelfPermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                checkSelfPermission = null;
                            }
                            if (checkSelfPermission != null && checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                                MineFragment.logPrint(MineFragment.this, MineFragment.this, "TAG", "没有权限");
                                // Requests the permission with request code 1; this path shows no
                                // save dialog.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                MineFragment.logPrint(MineFragment.this, MineFragment.this, "TAG", "有权限");
                                saveImage(MineFragment.this, picPath);
                            }
                        } else {
                            MineFragment.logPrint(MineFragment.this, MineFragment.this, "TAG", "有权限");
                            saveImage(MineFragment.this, picPath);
                        }
                    }
                }
                return true;
            }
        });
        mWebView.loadUrl(DataUtils.getSavedDomain() + "/#/personal/personal?usercode=" + ApkChannelUtils.INSTANCE.getUsername());
    }


    /*
        show save dialog for bitmap image while long click
     */

    private final void showSaveDialog(final String picPath) {
        // Returns early without a context or activity, or while the activity is finishing, so no
        // dialog is built for a window that is going away.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // Any exception thrown while building or showing the dialog is caught and dropped here.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("保存图片吗？");
            builder.setCancelable(true);
            // Cancel only dismisses, through the shared stateless listener.
            builder.setNegativeButton("取消", DismissClickListener.INSTANCE);
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int param) {
                    dialog.dismiss();
                    // A null or empty source closes the dialog and loads nothing.
                    if (picPath != null && (picPath.length() > 0)) {
                        // Glide is bound to the application context, so the load is not tied to
                        // this fragment; getActivity() may be null by the time the bitmap arrives,
                        // which the broadcast step checks.
                        Glide.with(MyApplication.Companion.getMAppContext())
                                .asBitmap()
                                .load(picPath)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        BufferedOutputStream bos = null;
                                        try {
                                            if (bitmap != null) {
                                                // Every save writes to this one fixed path under
                                                // StoragePaths.storageDir, replacing the previous
                                                // picture.
                                                File file = new File(StoragePaths.storageDir + "shoutu/99阅读/qr.jpg");
                                                // Missing parent directories are created first;
                                                // createNewFile makes the target when absent, and
                                                // FileOutputStream then truncates an existing one.
                                                if (!file.getParentFile().exists()) {
                                                    file.getParentFile().mkdirs();
                                                }

                                                if (!file.exists()) {
                                                    file.createNewFile();
                                                }

                                                bos = new BufferedOutputStream(new FileOutputStream(file));
                                                // JPEG at quality 100, the top of the 0 to 100
                                                // range, flushed before the media scanner is told
                                                // about the file.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                bos.flush();
                                                // Broadcasts the file to the media scanner so
                                                // gallery apps index the new picture.
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                intent.setData(Uri.fromFile(file));
                                                FragmentActivity activity = getActivity();
                                                if (activity != null) {
                                                    activity.sendBroadcast(intent);
                                                }
                                                UiUtils.showCenterToast("保存成功!");
                                            }
                                        } catch (Exception e) {
                                            // A failure anywhere in writing shows the failure
                                            // toast instead of the success one.
                                            e.printStackTrace();
                                            UiUtils.showCenterToast("保存失败!");
                                        } finally {
                                            // bos stays null when the bitmap was null or the
                                            // stream was never opened, so only an opened stream is
                                            // closed.
                                            if (bos != null) {
                                                try {
                                                    bos.close();
                                                } catch (IOException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /*
        onDestroy page
        destroy webView
     */

    @Override
    public void onDestroy() {
        // Detaches the WebView from its parent before destroy(); removeAllViews on the parent
        // clears every child of that group. Exceptions, including the one from a null mWebView
        // when no view was created, are ignored.
        super.onDestroy();
        try {
            ViewParent mWebViewParent = mWebView.getParent();
            // A parent that is not a ViewGroup is treated as no parent.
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

    /*
        refresh the web page
     */

    @Subscribe
    public final void refreshPage(MinePageEvent event) {
        // MinePageEvent is shared with other pages; only the "mine" tag reloads this WebView,
        // keeping its current URL.
        if ("mine".equals(event.getRefreshTag())) {
            if (mWebView != null) {
                mPrint(this, "TAG", "刷新页面");
                mWebView.reload();
            }
        }
    }

    /**
     * The first call triggers the lazy findViewById on mViewRoot.
     */
    private final ProgressBar getProgressBar() {
        return progressBarLazy.getValue();
    }

    /**
     * Static helpers through which the anonymous listeners in initWebView reach the progress bar,
     * logging, the save dialog and the root view.
     */
    public static final ProgressBar progressBarOf(MineFragment fragment) {
        return fragment.getProgressBar();
    }

    /**
     * Forwards to mPrint, passing the given fragment as its context argument.
     */
    public static final void logPrint(MineFragment fragment, Fragment context, String tag, String message) {
        fragment.mPrint(context, tag, message);
    }

    /**
     * Only opens the confirmation dialog; the file is written after the user taps save.
     */
    public static final void saveImage(MineFragment fragment, String picPath) {
        fragment.showSaveDialog(picPath);
    }

    /**
     * Read by the lazy progress bar initializer; null until onCreateView runs.
     */
    public static final View getViewRoot(MineFragment fragment) {
        return fragment.mViewRoot;
    }
}
