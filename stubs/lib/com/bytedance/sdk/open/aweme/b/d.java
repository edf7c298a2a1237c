/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.b;

import android.os.Bundle;

import java.util.ArrayList;

/** Media content of a share: the paths of the images or videos. */
public class d {
    public ArrayList<String> paths;

    public boolean checkArgs() {
        return paths != null && !paths.isEmpty();
    }

    /** Writes and reads media content as Bundle keys. */
    public static class a_2 {
        private static final String KEY = "_aweme_open_sdk_params_media_paths";

        public static Bundle a(d content, boolean ignored) {
            Bundle bundle = new Bundle();
            if (content != null) {
                bundle.putStringArrayList(KEY, content.paths);
            }
            return bundle;
        }

        public static d a(Bundle bundle) {
            if (!bundle.containsKey(KEY)) {
                return null;
            }
            d content = new d();
            content.paths = bundle.getStringArrayList(KEY);
            return content;
        }
    }
}
