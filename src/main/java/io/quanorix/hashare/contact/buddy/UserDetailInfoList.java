/*
 * Parses a JSON response string into code, desc and a list of UserDetail, walking the array with
 * org.json and mapping each element to UserDetail with Gson.
 */
package io.quanorix.hashare.contact.buddy;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

/**
 * 用户列表
 */

public class UserDetailInfoList implements Serializable {
    public int code;
    public String desc;
    public List<UserDetail> userDetailList;

    public UserDetailInfoList(String result){
        // Null or empty input leaves code at 0 and userDetailList null.
        if(TextUtils.isEmpty(result))
            return;
        try{
            JSONObject jsonObject = new JSONObject(result);
            // A response without a code gets -1, which differs from the 0 left by empty input.
            code = jsonObject.optInt("code", -1);
            if(!jsonObject.isNull("desc")){
                desc=jsonObject.optString("desc");
            }
            if(!jsonObject.isNull("userDetailList")){
                JSONArray jsonArray = jsonObject.getJSONArray("userDetailList");
                // An empty array returns with userDetailList still null rather than an empty list.
                if(jsonArray==null||jsonArray.length()==0)
                    return;
                userDetailList= new ArrayList<UserDetail>();
                Gson gson=new Gson();
                for(int i=0,len=jsonArray.length();i<len;i++){
                    org.json.JSONObject object=jsonArray.getJSONObject(i);
                    UserDetail detail=gson.fromJson(object.toString(),UserDetail.class);
                    if(detail!=null){
                        userDetailList.add(detail);
                    }
                }
            }
        }catch(JSONException ex){
            // Only JSONException is caught; fields set before the failure keep their values, and
            // exceptions thrown by Gson are not caught here.
            LogUtils.logException(ex);
        }
    }

}
