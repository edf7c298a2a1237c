/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry serves: only the calls this
 * app makes. init() applies the status bar colour, its dark or light icons and fitsSystemWindows.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

public class ImmersionBar {
    private final Activity activity;
    private int colorRes = android.R.color.black;
    private boolean darkFont;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** status bar colour (a colour resource) */
    public ImmersionBar p(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /** dark status bar icons */
    public ImmersionBar l(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** content kept below the status bar */
    public ImmersionBar m(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    /** resize for the soft keyboard: the stand-in adds no keyboard handling */
    public ImmersionBar n(boolean keyboardEnable) {
        return this;
    }

    public void init() {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = activity.getWindow().getDecorView();
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
