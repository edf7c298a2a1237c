/*
 * Sends a JSON POST through the xUtils HTTP client and relays the outcome to an optional
 * HttpCallback as raw response text.
 */
package com.garnonex.vxread.utils;

import com.google.gson.Gson;
import com.garnonex.vxread.listener.HttpCallback;
import com.garnonex.vxread.net.request.NullRequest;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JsonHttpUtils {

    public static void postJson(String uri, String json, final HttpCallback callback) {
        RequestParams request = new RequestParams(uri);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        request.setAsJsonContent(true);
        // A null body is replaced by a serialized NullRequest, so the server always gets a JSON
        // document.
        request.setBodyContent((null == json) ? new Gson().toJson(new NullRequest()) : json);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (callback != null) {
                    // The "" prefix turns a null message into the text "null" instead of passing
                    // null.
                    callback.onError("" + throwable.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            // The response is forwarded unparsed; reading the JSON is left to the callback.
            public void handleSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });

    }

}
