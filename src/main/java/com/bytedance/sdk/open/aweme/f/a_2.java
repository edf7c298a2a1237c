/*
 * Package helpers: one tells whether an app is installed by asking PackageManager for its info,
 * and the other joins a package name and a component name with a dot.
 */
package com.bytedance.sdk.open.aweme.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class a_2 {

    public static boolean c(Context context, String targetPackageName) {
        if (context == null || TextUtils.isEmpty(targetPackageName)) {
            return false;
        }

        boolean isInstalled = false;
        if (!TextUtils.isEmpty(targetPackageName)) {
            PackageManager pm = context.getPackageManager();
            // Any exception, not only a missing package, counts as not installed and is printed
            // rather than rethrown.
            try {
                PackageInfo pi = pm.getPackageInfo(targetPackageName, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    isInstalled = true;
                }
            } catch (Exception e) {
                isInstalled = false;
                e.printStackTrace();
            }
        }
        return isInstalled;
    }

    public static String g(String packageName, String portName) {
        // For example, g("com.example", "Entry") gives "com.example.Entry".
        return packageName + '.' + portName;
    }
}
