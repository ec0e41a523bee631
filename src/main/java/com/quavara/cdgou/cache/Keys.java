/*
 * Names for stored preferences; USER_CACHE serves as both file name and entry key.
 */
package com.quavara.cdgou.cache;

public class Keys {
    public static final String USER_CACHE = "user_cache";//用户数据缓存

    public static final String UPDATESTATUS="UPDATESTATUS";// 升级状态

    public static final String URL="URL";
}
