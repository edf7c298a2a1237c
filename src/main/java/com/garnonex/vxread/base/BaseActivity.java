/*
 * Base class for the app's activities. When the subclass's registerEventBus returns true, it
 * registers with the default EventBus in onCreate and unregisters in onDestroy. It calls b_2 in
 * onResume and onPause and routes every click to the abstract onClickView. Subclasses set up the
 * status bar by calling initStatsBar or initStatsBarWithFit after setContentView.
 */
package com.garnonex.vxread.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.a.a.b_2;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (registerEventBus()) {
            try {
                // The isRegistered check keeps the same subscriber from being registered twice;
                // any exception from register is only printed.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        b_2.A(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        b_2.z(this);
    }




    protected final void initStatsBar(@ColorRes int bgColor) {
        // No status-bar setup is done once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Same call chain as initStatsBarWithFit, except that m always receives true here.
        mImmersionBar = ImmersionBar.with(this);
        if (mImmersionBar != null) {
            mImmersionBar.p(bgColor);
        }

        if (mImmersionBar != null) {
            mImmersionBar.l(true);
        }
        if (mImmersionBar != null) {
            mImmersionBar.m(true);
        }

        if (mImmersionBar != null) {
            mImmersionBar.n(false);
        }
        if (mImmersionBar != null) {
            mImmersionBar.init();
        }



    }

    protected final void initStatsBarWithFit(@ColorRes int bgColor, boolean autoFit) {
        if (isFinishing()) {
            return;
        }
        mImmersionBar = ImmersionBar.with(this);
        if (mImmersionBar != null) {
            mImmersionBar.p(bgColor);
        }

        if (mImmersionBar != null) {
            mImmersionBar.l(true);
        }
        if (mImmersionBar != null) {
            // The only difference from initStatsBar: the caller's autoFit is passed where that
            // method passes true.
            mImmersionBar.m(autoFit);
        }

        if (mImmersionBar != null) {
            mImmersionBar.n(false);
        }
        if (mImmersionBar != null) {
            mImmersionBar.init();
        }



    }






    @Override
    public void onClick(@Nullable View v) {
        // Every click in a subclass goes to onClickView, and the view may be null, so
        // implementations must handle null.
        onClickView(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls registerEventBus again, so it must return the same value it returned in onCreate
        // for the unregister to match.
        if (registerEventBus()) {
            try {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public abstract void onClickView(@Nullable View view);

    public abstract boolean registerEventBus();

    protected final void mPrint(@NotNull Activity receiver, @NotNull String tag, @NotNull String msg) {
    }




}
