/*
 * Single no-argument callback, onLoadMore, that passes and returns nothing.
 */
package com.garnonex.vxread.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
