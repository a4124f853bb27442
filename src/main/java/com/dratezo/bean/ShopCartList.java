/*
 * Describes one shopping cart entry with product id, name, price, type, image url, quantity, state
 * and stock. Serializable so cart entries can be passed in Intents.
 */
package com.dratezo.bean;

import java.io.Serializable;

public class ShopCartList implements Serializable {

    private static final long serialVersionUID = 411403532233199689L;
    public int product_ID;
    public String product_name;
    public String product_price;
    public String product_type;
    public String product_url;
    public int product_num;
    public String product_state;
    public String product_stock;

    /**
     * Wraps the int fields product_ID and product_num in quotes like the strings, and leaves
     * product_stock out of the output entirely.
     */
    @Override
    public String toString() {
        return "ShopCartList{" +
                "product_ID='" + product_ID + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_price='" + product_price + '\'' +
                ", product_type='" + product_type + '\'' +
                ", product_url='" + product_url + '\'' +
                ", product_num='" + product_num + '\'' +
                ", product_state='" + product_state + '\'' +
                '}';
    }
}
