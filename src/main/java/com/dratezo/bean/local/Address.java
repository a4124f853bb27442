/*
 * Read-only province holder with no setters; sub lists the province's cities as Sub items, each
 * holding its districts.
 */
package com.dratezo.bean.local;

import java.util.List;

/**
 * 省份（res/raw/address.json 的一项），type 为 0 时没有第三级。
 */
public class Address {
    private String name;
    private int type;
    private List<Sub> sub;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<Sub> getSub() {
        return sub;
    }
}
