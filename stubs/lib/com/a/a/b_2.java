/*
 * Plain stand-in for the analytics SDK's page calls (com.a.a), an outside service this app
 * reports to: the resume and pause calls do nothing here.
 */
package com.a.a;

import android.content.Context;

public class b_2 {
    /** page resumed */
    public static void A(Context context) {
    }

    /** page paused */
    public static void z(Context context) {
    }
}
