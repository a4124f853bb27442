/*
 * Describes one recommended product as strings: type, id, title, price and image url. toString
 * prints them for logging.
 */
package com.dratezo.bean;

public class RecommendCommoditiesType {
    public String type;
    public String commodityID;
    public String title;
    public String price;
    public String url;

    @Override
    public String toString() {
        // price is printed without quotes even though it is a String, unlike the other fields.
        return "RecommendCommoditiesType{" +
                "commodityID='" + commodityID + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
