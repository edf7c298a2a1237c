package com.garnonex.vxread.utils;

import com.google.gson.Gson;
import com.garnonex.vxread.callback.HttpCallback;
import com.garnonex.vxread.net.request.NullRequest;

import org.b.b.a_2.c;
import org.b.b.a_2.d;
import org.b.c_2;
import org.b.f.f_2;

public class JsonHttpUtils {

    public static void postJson(String uri, String json, final HttpCallback callback) {
        f_2 request = new f_2(uri);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        request.p(true);
        request.W((null == json) ? new Gson().toJson(new NullRequest()) : json);
        c_2.fb().a(request, new d<String>() {
            @Override
            public void a(c cancelledException) {

            }

            @Override
            public void a(Throwable throwable, boolean b) {
                if (callback != null) {
                    callback.onFailure("" + throwable.getMessage());
                }
            }

            @Override
            public void ct() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });

    }

}
