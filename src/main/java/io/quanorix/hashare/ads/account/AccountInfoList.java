/*
 * Parses a JSON string into a list of AccountInfo entries read from its accountList array. Parsing
 * errors are logged rather than thrown, so callers must handle a list that is null or only partly
 * filled.
 */
package io.quanorix.hashare.ads.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class AccountInfoList implements Serializable {
    /**
     * Null until a string containing accountList is parsed; stays null for empty input, unparsable
     * JSON or a missing key.
     */
    ArrayList<AccountInfo> accountInfos;

    public AccountInfoList() {
    }

    AccountInfoList(String json) {
        if (!TextUtils.isEmpty(json)){
            try {
                parseJson(json);
            }catch (JSONException e){
                LogUtils.logException(e);
            }
        }

    }
    /**
     * If accountList is present but is not an array, the list stays empty. A non-object element
     * makes getJSONObject throw, and the entries read before it stay in the list: [{…}, 7, {…}]
     * leaves one entry.
     */
    private void parseJson(String json) throws  JSONException{
        final JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("accountList")){
            accountInfos = new ArrayList<>();
            final JSONArray jsonArray = jsonObject.optJSONArray("accountList");
            if (jsonArray!=null){
                int length = jsonArray.length();
                for (int i =0;i<length;i++){
                   final AccountInfo accountInfo = new AccountInfo(jsonArray.getJSONObject(i));
                   accountInfos.add(accountInfo);
                }
            }
        }
    }


    @Override
    public String toString() {
        return "AccountInfoList{" +
                "accountInfos=" + CollectionUtils.format(accountInfos) +
                '}';
    }
}
