package com.quadario.libgift.helper;

/**
 * The kinds of enter animation of a gift row (GiftAnimationFactory.createEnter).
 */
public final class GiftAnimConfig {

    /**
     * The other rows: slide in and slow down.
     */
    public static final int ENTER_DEFAULT = 0;

    /**
     * The first (top) row: slide in and overshoot a little.
     */
    public static final int ENTER_FIRST = 1;

    private GiftAnimConfig() {
    }
}
