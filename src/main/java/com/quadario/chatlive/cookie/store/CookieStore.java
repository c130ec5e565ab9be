/*
 * Defines the cookie container that CookieJarImpl fills, clears, copies and prunes through its
 * iterator.
 */
package com.quadario.chatlive.cookie.store;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookieStore extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);

    void clear();

    List<Cookie> getAll();
}
