package com.quadario.libuikit.widget;

/**
 * One part of a line that TextSpanHelper joins: a text with its colour and size (0 keeps the
 * TextView's), or an icon (a drawable resource, when set) in place of text.
 */
public class TextSpanItem {

    private CharSequence text;
    private int textColor;
    private float textSize;
    private int iconRes;

    public TextSpanItem text(CharSequence text) {
        this.text = text;
        return this;
    }

    public TextSpanItem color(Integer color) {
        this.textColor = color == null ? 0 : color;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor == null ? 0 : textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getIconRes() {
        return iconRes;
    }
}
