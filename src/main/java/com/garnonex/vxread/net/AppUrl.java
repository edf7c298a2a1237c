package com.garnonex.vxread.net;

public class AppUrl {

    public static final String DOMIN="203.0.113.10";
    public static final String HOST = "http://"+DOMIN;//主机地址

    /**
     * 动态取域名
     */
    public static final String getDomainUrl = HOST+"/app/init";
}
