package com.quadario.chatlive.emoji.model;

/**
 * The built-in emojis, one {file, code} pair each: file is the picture's name under the assets'
 * "face/" folder, code the text a message carries for it. The app ships no face pictures in its
 * assets, so the table is empty and messages show their codes as text.
 */
public final class EmojiTable {

    public static final String[][] entries = new String[0][];

    private EmojiTable() {
    }
}
