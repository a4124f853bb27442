package com.dratezo.bean;

/**
 * One saved search title (local history only).
 */
public class Search {
    private String title;

    public Search() {
    }

    public Search(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
