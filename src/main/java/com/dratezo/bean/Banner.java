package com.dratezo.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String details_url;
    public String type;
    public String title;

    /** JSON of this banner, so a cached list's toString() reads back with Gson. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
