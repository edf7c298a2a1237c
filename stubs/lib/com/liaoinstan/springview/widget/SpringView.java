/*
 * Stand-in for SpringView (com.liaoinstan.springview), which no registry serves: only the members
 * this app calls. Pulling the list up past its end calls the listener's bJ() (load more) once;
 * bI() ends that load.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    /** A drag handler (header or footer): pull heights and the start and end of its animation. */
    public interface a_2 {
        /** height to pull before loading starts; 0 takes the default */
        int a(View rootView);

        int b(View rootView);

        int c(View rootView);

        int d(View rootView);

        int bi();

        /** loading started */
        void bj();

        /** loading finished */
        void bk();
    }

    /** Which edges may be pulled. */
    public enum b_2 {BOTTOM}

    /** Listener: onRefresh for the header, bJ for the footer. */
    public interface c {
        void onRefresh();

        void bJ();
    }

    /** How the content moves while pulled. */
    public enum d {FOLLOW}

    private a_2 footer;
    private c listener;
    private float downY;
    private boolean loading;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFooter(a_2 footer) {
        this.footer = footer;
    }

    /** The stand-in has no header, one type and one edge, so these settings change nothing. */
    public void setEnableHeader(boolean enableHeader) {
    }

    public void setType(d type) {
    }

    public void setGive(b_2 give) {
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    /** Ends the current load and lets the content back. */
    public void bI() {
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
        if (loading) {
            loading = false;
            footer.bk();
        }
    }

    private int limit() {
        int height = footer.a(this);
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean atEnd() {
        return getChildCount() > 0 && !getChildAt(0).canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return footer != null && !loading && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - event.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop() && atEnd();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = Math.max(0, downY - event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY(-Math.min(pulled, 2 * limit()));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= limit() && !loading && listener != null) {
                    loading = true;
                    footer.bj();
                    listener.bJ();
                } else {
                    bI();
                }
                return true;
            default:
                bI();
                return true;
        }
    }
}
