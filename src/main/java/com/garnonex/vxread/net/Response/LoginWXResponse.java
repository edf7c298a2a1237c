/*
 * Gson model of the loginWx reply: a status ret, the user's uid and a message rtn_msg, read only
 * through getters.
 */
package com.garnonex.vxread.net.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginWXResponse implements Serializable {

    @SerializedName("ret")
    private String ret;
    @SerializedName("uid")
    private String uid;
    @SerializedName("rtn_msg")
    private String rtn_msg;

    public String getRet() {
        return ret;
    }

    public String getUid() {
        return uid;
    }

    public String getRtn_msg() {
        return rtn_msg;
    }
}
