/*
 * Gson model of a server reply. ret, rtn_code and rtn_msg carry status and message text, and data
 * holds two string lists plus five single strings. Gson fills each field by its SerializedName
 * key, so a Java field can be renamed freely, but changing a key string stops that field from
 * being parsed. Both classes are Serializable, so the whole object can be written out with Java
 * serialization, nested data included.
 */
package com.garnonex.vxread.net.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShouTuResponse implements Serializable {

    /**
     * Stays null when the reply has no data key or sends JSON null, so callers must check it
     * before reading DataBean fields.
     */
    @SerializedName("data")
    private DataBean data;
    /**
     * Status values are strings, so compare them with equals, not ==.
     */
    @SerializedName("ret")
    private String ret;
    @SerializedName("rtn_code")
    private String rtn_code;
    @SerializedName("rtn_msg")
    private String rtn_msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRtn_code() {
        return rtn_code;
    }

    public void setRtn_code(String rtn_code) {
        this.rtn_code = rtn_code;
    }

    public String getRtn_msg() {
        return rtn_msg;
    }

    public void setRtn_msg(String rtn_msg) {
        this.rtn_msg = rtn_msg;
    }

    /**
     * Gson maps the nested data object onto this class, and it must stay Serializable for the
     * outer class to serialize.
     */
    public static class DataBean implements Serializable {
        @SerializedName("headbanner")
        private List<String> headbanner;
        @SerializedName("qrcentre")
        private List<String> qrcentre;
        @SerializedName("url")
        private String url;
        @SerializedName("qrhead")
        private String qrhead;
        @SerializedName("posterurl")
        private String posterurl;
        @SerializedName("qrcode")
        private String qrcode;
        @SerializedName("userAccount")
        private String userAccount;

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getPosterurl() {
            return posterurl;
        }

        public void setPosterurl(String posterurl) {
            this.posterurl = posterurl;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public String getQrhead() {
            return qrhead;
        }

        public void setQrhead(String qrhead) {
            this.qrhead = qrhead;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getHeadbanner() {
            return headbanner;
        }

        public void setHeadbanner(List<String> headbanner) {
            this.headbanner = headbanner;
        }

        public List<String> getQrcentre() {
            return qrcentre;
        }

        public void setQrcentre(List<String> qrcentre) {
            this.qrcentre = qrcentre;
        }
    }
}
