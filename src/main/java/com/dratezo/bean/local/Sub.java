/*
 * A city's name and its districts as Sub_ items, read-only with no setters.
 */
package com.dratezo.bean.local;

import java.util.List;

/**
 * 城市
 */
public class Sub {
    private String name;
    private List<Sub_> sub;

    public String getName() {
        return name;
    }

    public List<Sub_> getSub() {
        return sub;
    }
}
