/*
 * Mutable box for a page number, held in public value.
 */
package com.quadario.chatlive.biz2.holder;

public class PageIndexHolder {
    public int value = 0;

    public PageIndexHolder(int page) {
        value = page;
    }
}
