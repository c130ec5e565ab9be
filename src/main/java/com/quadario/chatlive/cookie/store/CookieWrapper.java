package com.quadario.chatlive.cookie.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookie包装类
 */
class CookieWrapper {

    /**
     * Wrapping gives set membership by five cookie fields, so a new cookie with the same values
     * replaces an old one.
     */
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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CookieWrapper)) {
            return false;
        }
        CookieWrapper that = (CookieWrapper) obj;
        // Must compare the same fields hashCode uses, or HashSet lookups and removals miss equal
        // wrappers.
        return that.cookie.a().equals(cookie.a())
                && that.cookie.f().equals(cookie.f())
                && that.cookie.g().equals(cookie.g())
                && that.cookie.i() == cookie.i()
                && that.cookie.e() == cookie.e();
    }

    @Override
    public int hashCode() {
        // Each step is hash = 31 * hash + part; starting at 17, a first part of 5 gives 17 * 31 +
        // 5 = 532.
        int hash = 17;
        hash = 31 * hash + cookie.a().hashCode();
        hash = 31 * hash + cookie.f().hashCode();
        hash = 31 * hash + cookie.g().hashCode();
        hash = 31 * hash + (cookie.i() ? 0 : 1);
        hash = 31 * hash + (cookie.e() ? 0 : 1);
        return hash;
    }
}
