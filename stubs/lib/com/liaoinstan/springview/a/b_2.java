/*
 * Stand-in for SpringView's default footer (com.liaoinstan.springview), which no registry serves:
 * the default drag handler's pull heights, made with the context it is given.
 */
package com.liaoinstan.springview.a;

import android.content.Context;

public class b_2 extends a_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }
}
