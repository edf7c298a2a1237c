/*
 * Server host and API paths; vxread.host overrides the default host and is read once, when the
 * class loads.
 */
package com.garnonex.vxread.net;

public class AppUrl {

    /**
     * 服务器地址, 可由系统属性 vxread.host 指定 (测试和启动命令指向本机的替代服务器)
     */
    public static final String DOMAIN=System.getProperty("vxread.host", "203.0.113.10");
    public static final String HOST = "http://"+DOMAIN;//主机地址

    /**
     * 动态取域名
     */
    public static final String getDomainUrl = HOST+"/app/init";

    /**
     * These are relative paths with no leading slash; only getDomainUrl already carries HOST.
     */
    public static final String loginWx = "app/login";
    public static final String msgList = "app/msglist";
    public static final String linkInfo = "app/linkinfo";
}
