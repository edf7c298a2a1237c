/*
 * Stores and reads strings in one private SharedPreferences file named "xz_sp"; putPref writes
 * synchronously with commit.
 */
package com.garnonex.vxread.utils;

import android.content.Context;

public class SpUtils {

    public static void putPref(Context context, String key, String val) {
        context.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).edit().putString(key, val).commit();
    }

    public static String getPref(Context context, String key, String default_val) {

        // Returns default_val when the key has never been written.
        return context.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).getString(key, default_val);
    }

}
