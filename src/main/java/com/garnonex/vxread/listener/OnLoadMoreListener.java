package com.garnonex.vxread.listener;

public interface OnLoadMoreListener {
    /**
     * Despite the interface name, the only callback declared is onRefresh.
     */
    void onRefresh();
}
