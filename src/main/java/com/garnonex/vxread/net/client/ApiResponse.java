package com.garnonex.vxread.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's result on: onReqSuccess with the response, onReqFailed with the error's
 * message, onReqComplete at the end.
 */
public abstract class ApiResponse implements Observer<Object> {

    public abstract void onReqSuccess(Object data);

    public abstract void onReqFailed(String errorMsg);

    public abstract void onReqComplete();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object data) {
        onReqSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        onReqFailed(e.getMessage());
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }
}
