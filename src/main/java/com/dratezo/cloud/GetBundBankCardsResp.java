/*
 * Parses a server reply into a list of BankCard objects. Each entry of the "d1" array supplies an
 * int id and default flag, and string name, bank name, branch name, account, date, bank id and
 * logo. getBankCardList checks the result code, takes the data object from the caching
 * getDataProto override and copies only the keys each entry contains. Unlike GetBankCardsResp, the
 * bank id here comes from "i8" and the bank name from "i2".
 */
package com.dratezo.cloud;

import com.dratezo.bean.BankCard;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBundBankCardsResp extends BaseResponse {
    private static final String TAG = "GetBundBankCardsResp";

    private static final String KEY_BANK = "d1";
    private static final String KEY_ID = "i1";
    private static final String KEY_BANK_NAME = "i2";
    private static final String KEY_NAME_BRANCHES = "i3";
    private static final String KEY_ACCOUNT = "i4";
    private static final String KEY_NAME = "i5";
    private static final String KEY_IS_DEFAULT = "i6";
    private static final String KEY_DATE = "i7";
    private static final String KEY_BANK_ID = "i8";
    private static final String KEY_LOGO = "i9";
    
    /**
     * Cached data object shared by every getBankCardList call on this response.
     */
    private JSONObject jsonData;

    /**
     * Returns null on RESULT_FAILED, with a null data object, or for an empty "d1" array; a
     * missing "d1" returns the empty list created below. getInt on "i1" or "i6" throws when the
     * value cannot be read as an int, which ends parsing and returns the cards read so far, for
     * example 1 card when the second entry's "i6" is non-numeric text.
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
                        card.id = bank.getInt(KEY_ID);
                    }
                    if (bank.has(KEY_NAME)) {
                        card.name = bank.getString(KEY_NAME);
                    }
                    if (bank.has(KEY_LOGO)) {
                        card.logo = bank.getString(KEY_LOGO);
                    }
                    if (bank.has(KEY_BANK_NAME)) {
                        card.bankName = bank.getString(KEY_BANK_NAME);
                    }
                    if (bank.has(KEY_NAME_BRANCHES)) {
                        card.bankNameBranches = bank.getString(KEY_NAME_BRANCHES);
                    }
                    if (bank.has(KEY_ACCOUNT)) {
                        card.account = bank.getString(KEY_ACCOUNT);
                    }
                    if (bank.has(KEY_IS_DEFAULT)) {
                        card.isDefault = bank.getInt(KEY_IS_DEFAULT);
                    }
                    if (bank.has(KEY_DATE)) {
                        card.date = bank.getString(KEY_DATE);
                    }
                    if (bank.has(KEY_BANK_ID)) {
                        card.bankId = bank.getString(KEY_BANK_ID);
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
