/*
 * Stand-in for SpringView's default footer (com.liaoinstan.springview), which no registry serves:
 * the default drag handler's pull heights; the stand-in draws no footer, so needs no context.
 */
package com.liaoinstan.springview.a;

import android.content.Context;

public class b_2 extends a_2 {
    public b_2(Context context) {
    }
}
