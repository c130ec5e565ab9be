/*
 * Pairs an integer index with a label string; both are given at construction and can be replaced
 * through the setters.
 */
package com.quadario.chatlive.libcenter.helpfeedback.model;

public class IndexedLabel {
    private int index;
    private String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
