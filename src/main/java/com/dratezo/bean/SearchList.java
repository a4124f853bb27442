/*
 * Describes one search result as strings: id, name, price, type and image url. toString prints
 * them for logging.
 */
package com.dratezo.bean;

public class SearchList {
    public String search_id;
    public String search_name;
    public String search_price;
    public String search_type;
    public String search_url;

    /**
     * Prints each field quoted; a null field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "SearchList{" +
                "search_id='" + search_id + '\'' +
                ", search_name='" + search_name + '\'' +
                ", search_price='" + search_price + '\'' +
                ", search_type='" + search_type + '\'' +
                ", search_url='" + search_url + '\'' +
                '}';
    }
}
