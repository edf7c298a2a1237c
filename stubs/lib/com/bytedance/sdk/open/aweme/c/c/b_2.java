/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.c.c;

import android.os.Bundle;

/** Base response: error code, error message and extras. */
public abstract class b_2 {
    /** error code, 0 for success */
    public int cg;
    /** error message */
    public String ch;
    public Bundle extras;

    public abstract void fromBundle(Bundle bundle);

    public abstract void toBundle(Bundle bundle);

    public boolean checkArgs() {
        return true;
    }

    public abstract int getType();
}
