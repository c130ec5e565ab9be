package com.quadario.chatlive.libcenter.grade.model;

import androidx.annotation.DrawableRes;

/**
 * One card of the level, anchor and VIP privilege introductions: a title, two lines of text and a
 * picture.
 */
public class GradeCardItem {

    private final String title;
    private final String contentOne;
    private final String contentTwo;
    @DrawableRes
    private final int imageRes;

    public GradeCardItem(String title, String contentOne, String contentTwo, @DrawableRes int imageRes) {
        this.title = title;
        this.contentOne = contentOne;
        this.contentTwo = contentTwo;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContentOne() {
        return contentOne;
    }

    public String getContentTwo() {
        return contentTwo;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}
