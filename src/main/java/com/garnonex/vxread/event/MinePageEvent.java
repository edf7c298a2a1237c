/*
 * Wraps one refreshTag string in a serializable, mutable event object; the constructor stores
 * whatever it is passed, including null.
 */
package com.garnonex.vxread.event;

import java.io.Serializable;

public class MinePageEvent implements Serializable {

    private String refreshTag;

    public MinePageEvent(String refreshTag) {
        this.refreshTag = refreshTag;
    }

    public String getRefreshTag() {
        return refreshTag;
    }

    public void setRefreshTag(String refreshTag) {
        this.refreshTag = refreshTag;
    }
}
