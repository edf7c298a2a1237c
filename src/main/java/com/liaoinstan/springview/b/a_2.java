/*
 * Turns AppBarLayout offset changes into three states and calls the abstract a only when the state
 * changes.
 */
package com.liaoinstan.springview.b;

import android.support.design.widget.AppBarLayout;

/**
 *
 * AppBar 状态监听回调封装类，他对外把状态归纳为3中状态: 展开(Expanded)，折叠(Collapsed)，中间状态(IDLE)
 *
 */
public abstract class a_2 implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset in the middle of the range produces no callback.
     */
    private a_3 currentState = a_3.IDLE;

    public enum a_3 {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 is checked first; with a scroll range of 300, -300 counts as collapsed and -120
        // as IDLE.
        if (verticalOffset == 0) {
            if (currentState != a_3.EXPANDED) {
                a(appBarLayout, a_3.EXPANDED);
            }
            currentState = a_3.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != a_3.COLLAPSED) {
                a(appBarLayout, a_3.COLLAPSED);
            }
            currentState = a_3.COLLAPSED;
        } else {
            if (currentState != a_3.IDLE) {
                a(appBarLayout, a_3.IDLE);
            }
            currentState = a_3.IDLE;
        }
    }

    public abstract void a(AppBarLayout appBarLayout, a_3 state);
}
