/*
 * Describes a list item with resource ids, a type, text, price and a liked flag.
 */
package com.dratezo.bean;

public class Item {
    public int url;
    public int resid;
    public int type;
    public String desc;
    public double price;
    public boolean like;
}
