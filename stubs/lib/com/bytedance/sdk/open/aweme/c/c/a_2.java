/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.c.c;

import android.os.Bundle;

/** Base request: its extras and the caller's local entry. */
public abstract class a_2 {
    public Bundle extras;
    /** caller's local entry */
    public String ce;

    public void fromBundle(Bundle bundle) {
        extras = bundle.getBundle("_bytedance_params_extra");
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_aweme_open_sdk_params_type", getType());
        bundle.putBundle("_bytedance_params_extra", extras);
    }

    public boolean checkArgs() {
        return true;
    }

    public abstract int getType();
}
