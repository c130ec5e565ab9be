package com.quadario.chatlive.util;

/**
 * Two values that travel together (a position and a count, a frame and its result).
 */
public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
