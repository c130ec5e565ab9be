/*
 * Declares one callback taking a show flag and a navigation bar height.
 */
package com.gyf.barlibrary;

public
interface i {
    void a(boolean show, int navigationBarHeight);
}
