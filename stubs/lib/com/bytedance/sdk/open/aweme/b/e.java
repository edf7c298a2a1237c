/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.b;

import android.os.Bundle;

/** The optional extra object of a share request: a mini app's id and title. */
public class e {
    private static final String KEY_ID = "_aweme_open_sdk_params_micro_app_id";
    private static final String KEY_TITLE = "_aweme_open_sdk_params_micro_app_title";
    public String appId;
    public String appTitle;

    public void serialize(Bundle bundle) {
        bundle.putString(KEY_ID, appId);
        bundle.putString(KEY_TITLE, appTitle);
    }

    /** null when the bundle holds none */
    public static e b(Bundle bundle) {
        if (!bundle.containsKey(KEY_ID)) {
            return null;
        }
        e info = new e();
        info.appId = bundle.getString(KEY_ID);
        info.appTitle = bundle.getString(KEY_TITLE);
        return info;
    }
}
