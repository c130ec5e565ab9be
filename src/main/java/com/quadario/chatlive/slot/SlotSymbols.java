/*
 * Holds five slot symbol keys as string constants, each equal to its own lowercase name.
 */
package com.quadario.chatlive.slot;

public class SlotSymbols {

    public static final String SWEET = "sweet";

    public static final String CUBE = "cube";

    public static final String COIN = "coin";

    public static final String GOLD = "gold";

    public static final String SEVEN = "seven";
}
