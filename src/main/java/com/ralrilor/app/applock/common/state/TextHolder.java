/*
 * Mutable holder for one string, set at construction and replaceable through setText.
 */
package com.ralrilor.app.applock.common.state;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
