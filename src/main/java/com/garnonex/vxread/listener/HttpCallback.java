package com.garnonex.vxread.listener;

public interface HttpCallback {
    void onLoadMore();

    void onTagSelected(String tagUrl);

    /**
     * Clearing a tag has its own callback, separate from onTagSelected.
     */
    void onTagCleared(String clearTagUrl);
}
