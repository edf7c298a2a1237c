/*
 * Gives every method of SpringView.a_2 a do-nothing default: the four view-taking methods and bi
 * return 0, and bj and bk do nothing, so subclasses override only what they need.
 */
package com.liaoinstan.springview.a;

import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

public abstract class a_2 implements SpringView.a_2 {
    @Override
    public int a(View view) {
        return 0;
    }

    @Override
    public int b(View view) {
        return 0;
    }

    @Override
    public int c(View view) {
        return 0;
    }

    @Override
    public int d(View view) {
        return 0;
    }

    @Override
    public int bi() {
        return 0;
    }

    @Override
    public void bj() {
    }

    @Override
    public void bk() {
    }
}
