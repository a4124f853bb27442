/*
 * Turns a server reply into a list of BankCard objects, each holding a bank id, bank name and
 * logo. getBankCardList checks the result code, reads the data object through the caching
 * getDataProto override, then copies each entry of its "d1" array into one card, setting only the
 * keys that entry contains.
 */
package com.dratezo.cloud;

import com.dratezo.bean.BankCard;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBankCardsResp extends BaseResponse {
    private static final String TAG = "GetBankCardsResp";

    private static final String KEY_BANK = "d1";
    private static final String KEY_ID = "i1";
    private static final String KEY_NAME = "i2";
    private static final String KEY_LOGO = "i3";

    /**
     * Data object from the superclass, kept once non-null so repeated parsing reuses it; a null
     * result is fetched again on the next call.
     */
    private JSONObject jsonData;

    /**
     * Returns null on RESULT_FAILED, with no data object, or when "d1" is an empty array. A
     * missing "d1" throws inside the try, so the empty list made below is returned. A bad entry
     * returns the cards parsed before it; for example, a failure on entry 2 of 3 yields 1 card.
     */
    public ArrayList<BankCard> getBankCardList() {
        ArrayList<BankCard> bankCardList = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return bankCardList;
        }
        
        JSONObject data = getDataProto();
        if (data == null) {
            return bankCardList;
        }
        
        bankCardList = new ArrayList<BankCard>(3);
        JSONArray banks = null;
        try {
            banks = data.getJSONArray(KEY_BANK);
            if (banks == null || banks.length() == 0) {
                bankCardList = null;
            } else {
                for (int idx = 0; idx < banks.length(); ++idx) {
                    JSONObject bank = banks.getJSONObject(idx);
                    BankCard card = new BankCard();
                    if (bank.has(KEY_ID)) {
                        card.bankId = bank.getString(KEY_ID);
                    }
                    if (bank.has(KEY_NAME)) {
                        card.bankName = bank.getString(KEY_NAME);
                    }
                    if (bank.has(KEY_LOGO)) {
                        card.logo = bank.getString(KEY_LOGO);
                    }
                    MyLog.v(TAG, "id = " + card.id);
                    bankCardList.add(card);
                }
            }
        } catch (JSONException e) {
            return bankCardList;
        }
        
        return bankCardList;
    }

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }

        return jsonData;
    }
}
