/*
 * Holds one int, modifyNum, in a serializable event; the field's default of 1 is always replaced
 * by the constructor argument.
 */
package com.garnonex.vxread.event;

import java.io.Serializable;

public class ReadStatusEvent implements Serializable {

    private int modifyNum = 1;

    public ReadStatusEvent(int modifyNum) {
        this.modifyNum = modifyNum;
    }

    public int getModifyNum() {
        return modifyNum;
    }

    public void setModifyNum(int modifyNum) {
        this.modifyNum = modifyNum;
    }
}
