/*
 * Base class for fragments. It ties EventBus registration to onCreate and onDestroy through
 * registerEventBus, and drives lazy loading from setUserVisibleHint. Whenever the fragment becomes
 * visible while isFirstLoadData is false, onLazyLoadData runs 50 ms later. A subclass that sets
 * isFirstLoadData to true after loading stops further calls; otherwise loading repeats each time
 * the fragment becomes visible. Two helpers size a spacer view to the status bar height or
 * collapse it to zero.
 */
package com.garnonex.vxread.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garnonex.vxread.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment{


    /**
     * Holds the last visibility outcome: true only when the fragment became visible with data not
     * yet loaded.
     */
    private boolean isFragmentVisUser;
    /**
     * Never set to true in this class; only subclasses change it, through setFirstLoadData.
     */
    private boolean isFirstLoadData;

    protected final boolean isFirstLoadData() {
        return this.isFirstLoadData;
    }

    protected final void setFirstLoadData(boolean isFirstLoadData) {
        this.isFirstLoadData = isFirstLoadData;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.registerEventBus()) {
            try {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param isVisibleToUser FALSE 从可见-》不可见  TRUE 从不可见-》可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //Fragment可见且尚未加载过数据时延迟懒加载
        if(isVisibleToUser && !isFirstLoadData){
                   isFragmentVisUser=true;
                   Log.i("BaseFragment", "可以懒加载");
                   //前端懒加载数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLazyLoadData();
                    }
                }, 50);
        }else{

            isFragmentVisUser=false;
            Log.i("BaseFragment", "不可以懒加载");
        }
    }



    protected final void setStatusBar(@Nullable View view) {
        ViewGroup.LayoutParams layoutParams;
        if (view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        // Width fills the parent and height equals the status bar height, so the view takes up
        // exactly the status bar's space.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (layoutParams != null) {
            layoutParams.height = UiUtils.getStatusBarHeight(getContext());
        }

        if (view != null) {
            // Setting the params again makes the view lay itself out with the new size.
            view.setLayoutParams(layoutParams);
        }

    }

    protected final void setStatusBarHide(@Nullable View view){
        ViewGroup.LayoutParams layoutParams;
        if (view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (layoutParams != null) {
            // A height of 0 collapses the spacer, the opposite of setStatusBar.
            layoutParams.height = 0;
        }

        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy  () {
        super.onDestroy();
        if (this.registerEventBus()) {
            try {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Empty by default; subclasses override it to load data when the fragment is shown.
     */
    public void onLazyLoadData() {
    }

    public abstract boolean registerEventBus();








    protected final void mPrint(@NotNull Fragment receiver, @NotNull String tag, @NotNull String msg) {
    }

}
