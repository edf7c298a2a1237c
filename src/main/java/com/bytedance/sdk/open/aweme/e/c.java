/*
 * Holds a context, an API object and a list of bundle handlers; the constructor registers this
 * package's type-dispatching b_2 as the only entry.
 */
package com.bytedance.sdk.open.aweme.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c {

    private List<com.bytedance.sdk.open.aweme.c.a.a_2> handlers;
    private Context mContext;
    private com.bytedance.sdk.open.aweme.b_2 openApi;

    public c(Context context, com.bytedance.sdk.open.aweme.b_2 openApi) {
        handlers = new ArrayList<>();
        this.mContext = context;
        this.openApi = openApi;

        handlers.add(new b_2());
    }
}
