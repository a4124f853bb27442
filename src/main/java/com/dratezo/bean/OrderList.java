/*
 * Describes one order with its state, number, count, price, timestamps and recipient details, plus
 * the products it contains. It is Serializable so a whole order, nested products included, can go
 * into an Intent or Bundle. toString prints every field and the product list for logging.
 */
package com.dratezo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList implements Serializable {

    /**
     * Fixed so an object serialized by one build still deserializes after the class changes in a
     * compatible way.
     */
    private static final long serialVersionUID = -3722253474694604810L;
    public String order_id;
    public String order_state;
    public String order_No;
    public String order_num;
    public String order_price;
    public String order_time;
    public String order_pay_time;
    public String order_delivery_time;
    public String order_receipte_time;
    public String order_receipte_man;
    public String order_receipte_phone;
    public String order_receipte_address;
    /**
     * Starts as an empty list, so callers can add products or read its size without a null check;
     * OrderProduct is Serializable as well, which serializing the order requires.
     */
    public ArrayList<OrderProduct> order_product = new ArrayList<OrderProduct>();

    /**
     * order_product prints through ArrayList.toString, which calls OrderProduct.toString for each
     * entry inside square brackets.
     */
    @Override
    public String toString() {
        return "OrderList{" +
                "order_id='" + order_id + '\'' +
                ", order_state='" + order_state + '\'' +
                ", order_No='" + order_No + '\'' +
                ", order_num='" + order_num + '\'' +
                ", order_price='" + order_price + '\'' +
                ", order_time='" + order_time + '\'' +
                ", order_pay_time='" + order_pay_time + '\'' +
                ", order_delivery_time='" + order_delivery_time + '\'' +
                ", order_receipte_time='" + order_receipte_time + '\'' +
                ", order_receipte_man='" + order_receipte_man + '\'' +
                ", order_receipte_phone='" + order_receipte_phone + '\'' +
                ", order_receipte_address='" + order_receipte_address + '\'' +
                ", order_product=" + order_product +
                '}';
    }
}
