/*
 * Describes one delivery address with name, phone, province, city, region, street details and a
 * default flag kept as a string. Serializable for passing between screens. toString renders the
 * fields as a JSON object string.
 */
package com.dratezo.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptAddress implements Serializable {

    private static final long serialVersionUID = -5829600987852608426L;
    public String receiptID;
    public String receipt_name;
    public String receipt_phone;
    public String receipt_province;
    public String receipt_city;
    public String receipt_region;
    public String receipt_details;
    public String is_default;

    /**
     * org.json removes a key put with null, so unset fields are missing from the output string;
     * the JSONException catch prints the trace and returns what was built.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptID", receiptID);
            json.put("receipt_name", receipt_name);
            json.put("receipt_phone", receipt_phone);
            json.put("receipt_province", receipt_province);
            json.put("receipt_city", receipt_city);
            json.put("receipt_region", receipt_region);
            json.put("receipt_details", receipt_details);
            json.put("is_default", is_default);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
