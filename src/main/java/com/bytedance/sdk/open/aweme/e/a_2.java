/*
 * Carries a share request (type 3) and its response (type 4) across an Android Bundle. Each class
 * reads its fields from bundle keys in fromBundle and writes them back in toBundle. The request's
 * checkArgs decides whether the dispatcher in the same package passes a built request on, and
 * getType supplies the number that dispatcher switches on.
 */
package com.bytedance.sdk.open.aweme.e;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.b.d;
import com.bytedance.sdk.open.aweme.b.e;

public class a_2 {
    public static class a_3 extends com.bytedance.sdk.open.aweme.c.c.a_2 {
        public d ct;
        public int cp = 0;
        public String cq;

        @Deprecated
        public int cn = 2;

        public e cu;

        public String cv;
        public String cw;
        public String cx;

        public a_3() {
        }

        /**
         * fromBundle runs after the field initializers, so values read from the bundle replace
         * defaults such as cp = 0 and are not reset by them.
         */
        public a_3(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            cv = bundle.getString("_aweme_open_sdk_params_caller_package");
            ce = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
            cx = bundle.getString("_aweme_open_sdk_params_state");
            cw = bundle.getString("_aweme_open_sdk_params_client_key");

            // Missing keys fall back to scene 0 and an empty hashtag; the other string fields stay
            // null when absent.
            cp = bundle.getInt("_aweme_open_sdk_params_target_scene", 0);
            cq = bundle.getString("_aweme_open_sdk_params_hashtag", "");

            ct = d.a_2.a(bundle);

            cu = e.b(bundle);

        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", ce);
            bundle.putString("_aweme_open_sdk_params_client_key", cw);
            bundle.putString("_aweme_open_sdk_params_caller_package", cv);
            bundle.putString("_aweme_open_sdk_params_state", cx);

            // The result of d.a_2.a(ct, false) is merged into the same bundle with putAll, so any
            // keys it holds sit beside, or replace, the ones already written.
            bundle.putAll(d.a_2.a(ct, false));

            bundle.putInt("_aweme_open_sdk_params_target_scene", cp);
            bundle.putString("_aweme_open_sdk_params_hashtag", cq);

            // cu is optional: when it is null, nothing is written for it.
            if (cu != null) {
                cu.serialize(bundle);
            }
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public boolean checkArgs() {
            // A request with no ct is rejected outright; otherwise the verdict is whatever ct's
            // own checkArgs returns.
            if (ct == null) {
                Log.e("Aweme.OpenSDK.Share", "checkArgs fail ,mediaContent is null");
                return false;
            }
            return ct.checkArgs();
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class b_2 extends com.bytedance.sdk.open.aweme.c.c.b_2 {
        public String state;

        public b_2() {
        }

        public b_2(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void fromBundle(Bundle bundle) {
            // Reads only the error code, message, extras and state; a missing error code reads as
            // 0. The type key that toBundle writes is not read back, because getType always
            // reports 4.
            this.cg = bundle.getInt("_aweme_open_sdk_params_error_code");
            this.ch = bundle.getString("_aweme_open_sdk_params_error_msg");
            this.extras = bundle.getBundle("_bytedance_params_extra");
            this.state = bundle.getString("_aweme_open_sdk_params_state");
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void toBundle(Bundle bundle) {
            bundle.putInt("_aweme_open_sdk_params_error_code", this.cg);
            bundle.putString("_aweme_open_sdk_params_error_msg", this.ch);
            bundle.putInt("_aweme_open_sdk_params_type", getType());
            bundle.putBundle("_bytedance_params_extra", this.extras);
            bundle.putString("_aweme_open_sdk_params_state", state);
        }

        @Override
        public int getType() {
            return 4;
        }
    }
}
