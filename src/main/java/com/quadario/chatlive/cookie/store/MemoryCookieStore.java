/*
 * Keeps cookies in memory as a HashSet of CookieWrapper, where a newer cookie with the same name,
 * domain, path, secure and hostOnly replaces the older one. The set itself is not synchronized;
 * CookieJarImpl calls it only from synchronized methods.
 */
package com.quadario.chatlive.cookie.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

/**
 * CookieStore的具体实现子类
 */
public class MemoryCookieStore implements CookieStore {

    private Set<CookieWrapper> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (CookieWrapper wrapper : CookieWrapper.wrapAll(newCookies)) {
            // HashSet.add keeps an existing equal element, so the old entry is removed first;
            // otherwise a refreshed cookie would keep its old value and expiry.
            cookies.remove(wrapper);
            cookies.add(wrapper);
        }
    }

    public void clear() {
        cookies.clear();
    }

    /**
     * Builds a new list, so callers can change it without touching the set.
     */
    public List<Cookie> getAll() {
        List<Cookie> unwrappedCookies = new ArrayList<>(cookies.size());
        for (CookieWrapper cookie : cookies) {
            unwrappedCookies.add(cookie.getCookie());
        }
        return unwrappedCookies;
    }

    public Iterator<Cookie> iterator() {
        return new CookieStoreIterator();
    }


    private class CookieStoreIterator implements Iterator<Cookie> {

        private Iterator<CookieWrapper> wrappers = cookies.iterator();

        public CookieStoreIterator() {
        }

        @Override
        public boolean hasNext() {
            return wrappers.hasNext();
        }

        @Override
        public Cookie next() {
            return nextCookie();
        }

        private Cookie nextCookie() {
            return wrappers.next().getCookie();
        }

        /**
         * Delegates to the set's iterator, so CookieJarImpl can drop expired cookies while it
         * iterates.
         */
        @Override
        public void remove() {
            wrappers.remove();
        }
    }
}
