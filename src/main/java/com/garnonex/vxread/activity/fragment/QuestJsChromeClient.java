/*
 * WebChromeClient for the task center WebView whose alert and confirm hooks only defer to the
 * default WebChromeClient handling; the package-private constructor limits creation to this
 * package.
 */
package com.garnonex.vxread.activity.fragment;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class QuestJsChromeClient extends WebChromeClient {

    QuestJsChromeClient() {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }
}
