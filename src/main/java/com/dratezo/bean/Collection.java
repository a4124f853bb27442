/*
 * Describes one saved item as string fields, including its product id, price, type, image url and
 * state. toString prints them for logging.
 */
package com.dratezo.bean;

public class Collection {
    public String collection_id;
    public String collection_name;
    public String collection_price;
    public String collection_type;
    public String collection_url;
    public String product_id;
    public String collection_state;

    @Override
    public String toString() {
        // Prints product_id second, right after collection_id, although it is declared later.
        return "Collection{" +
                "collection_id='" + collection_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", collection_name='" + collection_name + '\'' +
                ", collection_price='" + collection_price + '\'' +
                ", collection_type='" + collection_type + '\'' +
                ", collection_url='" + collection_url + '\'' +
                ", collection_state='" + collection_state + '\'' +
                '}';
    }
}
