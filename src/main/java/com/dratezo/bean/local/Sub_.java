/*
 * A district, the lowest level, holding only its name.
 */
package com.dratezo.bean.local;

/**
 * 区县
 */
public class Sub_ {
    private String name;

    public String getName() {
        return name;
    }
}
