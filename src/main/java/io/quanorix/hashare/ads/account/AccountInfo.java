/*
 * Holds one account record and builds it from a JSON object, with a toString that lists every
 * field for logging. Missing numeric keys become 0, and missing or JSON-null text keys leave the
 * field null.
 */
package io.quanorix.hashare.ads.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户实体类
 */

public final class AccountInfo implements Serializable {

        //id
        public long id;
        //  用户 id
        public long userId;
        /**
         * 类别
         */
        public int category;
        //名字
        public String name;
        //账户号码
        public String accountNum;
        //账户
        public String account;
        //路由
        public String routing;
        //开户状态
        public String openState;
        //银行的识别
        public String swift;
        //IBan
        public String iban;
        //开户银行
        public String openBank;
        //账户状态
        public int status;
        //创建时间
        public long createTime;
        //更新时间
        public long modifyTime;

        /**
         * Filled from JSON only when the key is present and not null, like the other text fields.
         */
        public String bankName;
        public String remark;

        /**
         * Leaves every field at its default, 0 or null, for callers that set the fields directly.
         */
        public AccountInfo(){}


        /**
         * A null object yields the same defaults as the no-argument constructor. Numeric fields
         * use opt getters, so a missing or unconvertible key gives 0 rather than an exception:
         * with {"id":5} the result has id 5 and every other number 0, including category, whose
         * optInt call has no explicit default.
         */
        public AccountInfo(JSONObject object){
                if (object!=null){
                        this.id = object.optLong("id",0L);
                        this.userId = object.optLong("userId",0L);
                        this.category = object.optInt("category");
                        // The isNull guard keeps the field null when the key is absent or holds
                        // JSON null. Without it, optString would store an empty string for a
                        // missing key and the string "null" for a JSON null.
                        if (!object.isNull("name")){
                                this.name = object.optString("name");
                        }
                        if (!object.isNull("accountNum")){
                                this.accountNum = object.optString("accountNum");
                        }
                        if (!object.isNull("account")){
                                this.account = object.optString("account");
                        }
                        if (!object.isNull("routing")){
                                this.routing = object.optString("routing");
                        }
                        if (!object.isNull("openState")){
                                this.openState = object.optString("openState");
                        }
                        if (!object.isNull("swift")){
                                this.swift = object.optString("swift");
                        }
                        if (!object.isNull("iban")){
                                this.iban = object.optString("iban");
                        }
                        if (!object.isNull("openBank")){
                                this.openBank = object.optString("openBank");

                        }
                        if (!object.isNull("bankName")){
                                this.bankName = object.optString("bankName");
                        }
                        if (!object.isNull("remark")){
                                this.remark = object.optString("remark");
                        }
                        // The default of 0 matches what the no-argument constructor leaves.
                        this.status = object.optInt("status",0);
                        this.createTime = object.optLong("createTime",0L);
                        this.modifyTime = object.optLong("modifyTime",0L);


                }

        }

        @Override
        public String toString() {
                // Text fields are wrapped in single quotes, so a null field prints as name='null',
                // which looks the same as the literal text null.
                return "AccountInfo{" +
                        "id=" + id +
                        ", userId=" + userId +
                        ", category=" + category +
                        ", name='" + name + '\'' +
                        ", accountNum='" + accountNum + '\'' +
                        ", account='" + account + '\'' +
                        ", routing='" + routing + '\'' +
                        ", openState='" + openState + '\'' +
                        ", swift='" + swift + '\'' +
                        ", iban='" + iban + '\'' +
                        ", openBank='" + openBank + '\'' +
                        ", status=" + status +
                        ", createTime=" + createTime +
                        ", modifyTime=" + modifyTime +
                        ", bankName='" + bankName + '\'' +
                        ", remark='" + remark + '\'' +
                        '}';
        }
}
