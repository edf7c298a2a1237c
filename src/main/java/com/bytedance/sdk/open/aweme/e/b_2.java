/*
 * Routes an incoming bundle by request type: 3 builds a share request and 4 a share response, and
 * either is handed to the callback only if its checkArgs passes.
 */
package com.bytedance.sdk.open.aweme.e;

import android.os.Bundle;

public class b_2 implements com.bytedance.sdk.open.aweme.c.a.a_2 {

    @Override
    public boolean a(int requestType, Bundle bundle, com.bytedance.sdk.open.aweme.a.a_2 handlerCallback) {
        // Null input, any other type, or failed validation all return false without calling the
        // callback.
        if (bundle == null || handlerCallback == null) {
            return false;
        }

        if (requestType == 3) {
            a_2.a_3 request = new a_2.a_3(bundle);
            if (request.checkArgs()) {
                handlerCallback.a(request);
                return true;
            }
            return false;
        } else if (requestType == 4) {
            a_2.b_2 response = new a_2.b_2(bundle);
            if (response.checkArgs()) {
                handlerCallback.a(response);
                return true;
            }
            return false;
        }
        return false;
    }
}
