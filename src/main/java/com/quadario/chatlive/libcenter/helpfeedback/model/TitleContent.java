/*
 * Pairs a title string with a content string; both are set in the constructor and either can be
 * replaced later through its setter.
 */
package com.quadario.chatlive.libcenter.helpfeedback.model;

public class TitleContent {
    private String title;
    private String content;

    public TitleContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
