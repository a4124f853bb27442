/*
 * Describes a product's detail page data: id, title, price, type, special, count, large image,
 * collection flag, state and a list of banner image urls. Serializable for passing in Intents.
 * toString renders everything as a JSON object string, with the banners as a JSON array.
 */
package com.dratezo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails implements Serializable {

    private static final long serialVersionUID = -7666589950636851915L;
    public String productID;
    public String title;
    public String price;
    public String type;
    public String special;
    public String num;
    public String big_url;
    public String is_collection;
    /**
     * Left null until assigned; toString walks it and throws NullPointerException if it is still
     * null.
     */
    public ArrayList<String> banner_url;
    public String product_state;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Copies each url in list order into the array, so an empty list yields [].
            for(int i=0;i<banner_url.size();i++){
                jsonArray.put(banner_url.get(i));
            }
            // org.json drops a key when put with a null value, so null fields are absent from the
            // output rather than printed as null.
            json.put("productID", productID);
            json.put("title", title);
            json.put("price", price);
            json.put("type", type);
            json.put("special", special);
            json.put("num", num);
            json.put("big_url", big_url);
            json.put("is_collection", is_collection);
            json.put("product_state", product_state);
            json.put("banner_url", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
