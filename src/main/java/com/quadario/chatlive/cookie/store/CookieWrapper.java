/*
 * Wraps an OkHttp Cookie so that set membership compares cookies by identity rather than by their
 * whole value.
 */
package com.quadario.chatlive.cookie.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookie包装类
 */
class CookieWrapper {

    private Cookie cookie;

    //将Cookies集合转化成wrappedCookies
    static List<CookieWrapper> wrapAll(Collection<Cookie> cookies) {
        List<CookieWrapper> wrappedCookies = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            wrappedCookies.add(new CookieWrapper(cookie));
        }
        return wrappedCookies;
    }

    CookieWrapper(Cookie cookie) {
        this.cookie = cookie;
    }

    Cookie getCookie() {
        return cookie;
    }

    /**
     * Two cookies are equal when name, domain, path, secure and hostOnly all match; value and
     * expiry are ignored. A fresh "sid" with a new value therefore equals the stored "sid" for the
     * same domain and path.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CookieWrapper)) {
            return false;
        }
        CookieWrapper that = (CookieWrapper) obj;
        return that.cookie.name().equals(cookie.name())
                && that.cookie.domain().equals(cookie.domain())
                && that.cookie.path().equals(cookie.path())
                && that.cookie.secure() == cookie.secure()
                && that.cookie.hostOnly() == cookie.hostOnly();
    }

    /**
     * Hashes the same five fields as equals, so equal wrappers fall into the same HashSet bucket.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
