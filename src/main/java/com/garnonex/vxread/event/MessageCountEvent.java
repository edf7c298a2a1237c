/*
 * Carries one int count, noReadNum, in a serializable event object whose value the constructor
 * sets and a setter can later change.
 */
package com.garnonex.vxread.event;

import java.io.Serializable;

public class MessageCountEvent implements Serializable{

    private int noReadNum = 0;

    public MessageCountEvent(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
