/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.c.a;

import android.os.Bundle;

/** Decodes a Bundle of one type and hands the result to the handler. */
public interface a_2 {
    boolean a(int type, Bundle bundle, com.bytedance.sdk.open.aweme.a.a_2 handler);
}
