/*
 * Describes one product line inside an OrderList, with all values held as strings. Serializable
 * because OrderList serializes its product list.
 */
package com.dratezo.bean;

import java.io.Serializable;

public class OrderProduct implements Serializable {

    /**
     * Fixed serial id so stored or passed objects stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = -3266884839474785519L;
    public String product_id;
    public String product_num;
    public String product_price;
    public String product_type;
    public String product_url;
    public String product_title;

    /**
     * All fields print as quoted strings, since every one is a String.
     */
    @Override
    public String toString() {
        return "OrderProduct{" +
                "product_id='" + product_id + '\'' +
                ", product_num='" + product_num + '\'' +
                ", product_price='" + product_price + '\'' +
                ", product_type='" + product_type + '\'' +
                ", product_url='" + product_url + '\'' +
                ", product_title='" + product_title + '\'' +
                '}';
    }
}
