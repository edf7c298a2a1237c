/*
 * Maps one row of the tab_msg_list table through xUtils database annotations, with each annotated
 * field stored in the column of the same name. The id column is the key and is generated by the
 * database, so no constructor takes it and new objects keep 0 there. The constructors take the
 * other fields in a fixed order, and each longer overload adds the next remark field. Fields that
 * are not passed keep their defaults: readStatus "0", createTime 0 and empty-string remarks.
 */
package com.garnonex.vxread.msglist;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tab_msg_list")
public class MessageEntity implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id = 0;
    @Column(name = "pid")
    private String pid;
    @Column(name = "uid")
    private String uid;
    @Column(name = "top")
    private int top;
    /**
     * Stored as a String rather than an int, so comparisons must use string values such as the
     * default "0".
     */
    @Column(name = "readStatus")
    private String readStatus = "0";
    @Column(name = "createTime")
    private long createTime = 0;

    @Column(name = "remark")
    private String remark = "";
    @Column(name = "remark1")
    private String remark1 = "";
    @Column(name = "remark2")
    private String remark2 = "";

    /**
     * Keeps every default and leaves pid and uid as null and top as 0.
     */
    public MessageEntity() {
    }

    /**
     * The remarks keep their empty-string defaults here, and passing null for readStatus replaces
     * the "0" default with null.
     */
    public MessageEntity(String pid, String uid, int top, String readStatus, long createTime) {
        this.pid = pid;
        this.uid = uid;
        this.top = top;
        this.readStatus = readStatus;
        this.createTime = createTime;
    }

    public MessageEntity(String pid, String uid, int top, String readStatus, long createTime, String remark) {
        this.pid = pid;
        this.uid = uid;
        this.top = top;
        this.readStatus = readStatus;
        this.createTime = createTime;
        this.remark = remark;
    }

    public MessageEntity(String pid, String uid, int top, String readStatus, long createTime, String remark, String remark1) {
        this.pid = pid;
        this.uid = uid;
        this.top = top;
        this.readStatus = readStatus;
        this.createTime = createTime;
        this.remark = remark;
        this.remark1 = remark1;
    }

    /**
     * This is the fullest overload; each shorter one sets the same fields in the same order and
     * stops earlier, so a new column means editing every overload.
     */
    public MessageEntity(String pid, String uid, int top, String readStatus, long createTime, String remark, String remark1, String remark2) {
        this.pid = pid;
        this.uid = uid;
        this.top = top;
        this.readStatus = readStatus;
        this.createTime = createTime;
        this.remark = remark;
        this.remark1 = remark1;
        this.remark2 = remark2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    @Override
    public String toString() {
        // The label reads TabMsgListModel rather than the class name, and top is left out, so this
        // text cannot be used to rebuild a full entity.
        return "TabMsgListModel:{" +
                "id=" + id +
                ", pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", readStatus='" + readStatus + '\'' +
                ", createTime=" + createTime +
                ", remark='" + remark + '\'' +
                ", remark1='" + remark1 + '\'' +
                ", remark2='" + remark2 + '\'' +
                '}';
    }
}
