/*
 * Holds the text of one tab in the scrolling tab strip; the title is null until it is set.
 */
package com.vellato.shoppingguide.ui.widget.tablayout;

/**
 * 指示器的一个标签
 */
public class TabEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
