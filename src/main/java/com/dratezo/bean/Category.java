package com.dratezo.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String title;
    public String url;

    /** JSON of this category, so a cached list's toString() reads back with Gson. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
