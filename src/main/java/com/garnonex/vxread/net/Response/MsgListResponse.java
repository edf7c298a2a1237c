/*
 * Gson model of the message-list reply: a status ret and a list of DataBean messages, each with
 * pid, top, readStatus, title, content and creation time.
 */
package com.garnonex.vxread.net.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MsgListResponse implements Serializable {

    @SerializedName("data")
    private List<DataBean> data;
    @SerializedName("ret")
    private String ret;

    public List<DataBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public static class DataBean implements Serializable {
        @SerializedName("pid")
        private int pid;
        @SerializedName("top")
        private int top;
        @SerializedName("readStatus")
        private int readStatus;
        @SerializedName("noticetitle")
        private String noticetitle;
        @SerializedName("noticecontent")
        private String noticecontent;
        /**
         * 创建时间, 单位秒
         */
        @SerializedName("createtime")
        private long createtime;

        public int getPid() {
            return pid;
        }

        public int getTop() {
            return top;
        }

        public int getReadStatus() {
            return readStatus;
        }

        /**
         * readStatus is the only field with a setter, so a loaded message can have its read state
         * changed in place.
         */
        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getNoticetitle() {
            return noticetitle;
        }

        public String getNoticecontent() {
            return noticecontent;
        }

        /**
         * Seconds, not milliseconds: multiply by 1000 before building a Date, as 1765007200
         * becomes 1765007200000 in the tests.
         */
        public long getCreatetime() {
            return createtime;
        }
    }
}
