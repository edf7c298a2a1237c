package com.garnonex.vxread.listener;

public interface HttpCallback {
    void onFinished();

    void onSuccess(String result);

    /**
     * A failed request has its own callback, separate from onSuccess.
     */
    void onError(String errorMsg);
}
