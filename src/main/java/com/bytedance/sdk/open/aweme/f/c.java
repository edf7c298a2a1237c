/*
 * Changes a view's visibility only if the view exists, the value differs from the current one, and
 * it is VISIBLE, INVISIBLE or GONE.
 */
package com.bytedance.sdk.open.aweme.f;

import android.view.View;

public class c {

    public static void a(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) return;
        if (isValid(visibility)) view.setVisibility(visibility);
    }

    private static boolean isValid(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }
}
