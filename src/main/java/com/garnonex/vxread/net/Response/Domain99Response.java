/*
 * Gson model of a reply holding a status ret, a message rtn_msg and a data object with domain and
 * appurl; each field is filled from the JSON key named in its annotation, and being Serializable
 * lets it travel in an Intent or Bundle.
 */
package com.garnonex.vxread.net.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Domain99Response implements Serializable {

    @SerializedName("data")
    private DataBean data;
    @SerializedName("ret")
    private String ret;
    @SerializedName("rtn_msg")
    private String rtn_msg;

    public DataBean getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRtn_msg() {
        return rtn_msg;
    }

    public static class DataBean implements Serializable {
        @SerializedName("domain")
        private String domain;
        @SerializedName("appurl")
        private String appurl;

        public String getDomain() {
            return domain;
        }

        public String getAppurl() {
            return appurl;
        }
    }
}
