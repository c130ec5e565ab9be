package com.quadario.chatlive.base.view.tab;

/**
 * Asks the room's message input to open: mode is one of MessageInputLayout's MODE_ values
 * (1 normal, 2 float, 3 private, 4 with text), data the text to put in, or null.
 */
public class InputEvent {

    public final int mode;
    public final Object data;

    public InputEvent(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }
}
