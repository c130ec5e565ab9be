package com.quadario.chatlive.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;

/**
 * 持久化CookieJar
 */
public interface PersistentCookieJar extends CookieJar {

    /**
     * 重新加载硬盘中的转化成Cookie的Cookie
     */
    void reload();

    /**
     * 删除所有Cookie
     */
    void clearAll();

    /**
     * 获取所有Cookie
     */
    List<Cookie> getCookies();
}
