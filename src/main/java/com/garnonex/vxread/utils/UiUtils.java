/*
 * UI helpers built on the application context: toasts that replace each other through one shared
 * Toast, unit and status-bar measurements, fixed version and flavor values, the channel string
 * resource and an installed-package check.
 */
package com.garnonex.vxread.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.garnonex.vxread.R;
import com.garnonex.vxread.base.MyApplication;

public class UiUtils {

    public static void showToast(String msg) {

        try {

            // Cancelling the previous toast makes a new message replace the one on screen instead
            // of waiting behind it; showCenterToast shares the same field.
            if (null != toast) {
                toast.cancel();
            }

            toast = Toast.makeText(MyApplication.Companion.getMAppContext(), msg, Toast.LENGTH_SHORT);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Toast toast;


    public static void showCenterToast(String msg) {

        try {

            if (null != toast) {
                toast.cancel();
            }

            toast = Toast.makeText(MyApplication.Companion.getMAppContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void showNetworkError() {
        UiUtils.showToast("网络链接失败...请检查网络链接");

    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by screen density and truncates. For example, 10.5dp at density 2.0 is 21px,
        // while 1.3dp at density 1.5 gives 1.95, which becomes 1.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the framework's status_bar_height dimension by name; 0 is returned when it
            // isn't found or the lookup throws.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getAppVersion() {
        return "1.0.3";
    }

    public static int getFlavorCode() {
        return 4;
    }

    public static String getChannel(Context ctx) {
        String channel = "unKnow";
        // A null context yields "unKnow"; otherwise the value comes from the app_channel string
        // resource.
        if (ctx != null) {
            channel = ctx.getString(R.string.app_channel);
        }
        return channel;
    }

    public static boolean isPackageInstalled(String pkgName) {
        boolean flag = false;
        // Null or empty names count as not installed. Otherwise getApplicationInfo throws
        // NameNotFoundException for an absent package, which maps to false.
        if ((pkgName == null) || "".equals(pkgName)) {
            flag = false;
        } else {
            try {
                MyApplication.Companion.getMAppContext().getPackageManager().getApplicationInfo(pkgName, 0);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }
        return flag;
    }
}
