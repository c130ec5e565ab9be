package com.quadario.chatlive.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.quadario.chatlive.cookie.persistence.CookiePersistence;
import com.quadario.chatlive.cookie.store.CookieStore;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * CookieJar实现类
 */

public class CookieJarImpl implements PersistentCookieJar {

    private CookieStore cookieStore;//Cookie容器
    private CookiePersistence persistence;//Cookie持久化类

    /**
     * 有两个参数的构造函数
     *
     * @param cookieStore 具体的cookie容器
     * @param persistor   持久化器
     */
    public CookieJarImpl(CookieStore cookieStore, CookiePersistence persistor) {
        // Persisted cookies are loaded into memory once here; later requests read only from
        // cookieStore.
        this.cookieStore = cookieStore;
        this.persistence = persistor;
        //加入硬盘中转化成Cookie的Cookie，此Cookie是整个app生命周期中内存中的Cookie集合
        this.cookieStore.addAll(persistor.loadAll());
    }

    /**
     * 保存输入Cookie，并且持久化到硬盘中
     *
     * @param url     cookie对应的url
     * @param cookies http响应返回的cookies
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        //组装Cookie
        cookieStore.addAll(cookies);
        //将持久性cookie添加到持久性存储。
        persistence.saveAll(persistentOnly(cookies));
    }

    /**
     * 筛选出持久化Cookie
     */
    private static List<Cookie> persistentOnly(List<Cookie> cookies) {
        // Only cookies whose persistent() is true are written to disk; the rest live in memory until reload
        // or clearAll.
        List <Cookie> persistentCookies = new ArrayList <Cookie>();

        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }

    /**
     * 从cookieStore容器中获取与url匹配的未过期Cookie，并删除过期Cookie
     *
     * @param url 根据此参数寻找未过期Cookie
     * @return 未过期的cookie
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List <Cookie> expiredCookies = new ArrayList <Cookie>();
        List <Cookie> validCookies = new ArrayList <Cookie>();
        // The iterator must support remove() so expired cookies leave the store during the scan.
        for (Iterator<Cookie> it = cookieStore.iterator(); it.hasNext(); ) {
            Cookie currentCookie = it.next();
            if (isExpired(currentCookie)) {
                expiredCookies.add(currentCookie);
                // An expired cookie is dropped even if it would match url, and it is also removed
                // from persistence below.
                it.remove();

            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }
        //将过期的Cookies持久性删除。
        persistence.removeAll(expiredCookies);
        return validCookies;
    }

    /**
     * 判断入参Cookie是否过期
     *
     * @param cookie 需要判断的Cookie
     * @return true-已经过期，false-未过期
     */
    private static boolean isExpired(Cookie cookie) {
        // A cookie counts as expired once expiresAt() is below System.currentTimeMillis().
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    /**
     * cookieStore重新添加加入硬盘中转化成Cookie的Cookie
     */
    @Override
    public synchronized void reload() {
        // Clearing first drops in-memory-only cookies and anything no longer on disk.
        cookieStore.clear();
        cookieStore.addAll(persistence.loadAll());
    }

    /**
     * Cookie清空
     */
    @Override
    public synchronized void clearAll() {
        // Both layers are cleared; clearing only memory would let reload() bring the cookies back.
        cookieStore.clear();
        persistence.clear();
    }

    /**
     * 获取cookieStore容器中所有Cookie
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        return cookieStore.getAll();
    }
}
