/*
 * Serializable holder of public fields with no methods, so every value is read and written
 * directly. Unset numeric fields are 0 and object fields are null, and groupIdList can be null
 * rather than empty.
 */
package io.quanorix.hashare.corepack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reconnection information
 *
 */

public class ReconnectInfo implements Serializable {
    public String code;

    /**
     * Currency type
     */
    public String currency;
    /**
     * hint
     */
    public String desc;

    /**
     * 群组id列表
     */
    public ArrayList<Long> groupIdList;
    /**
     * 用户netease
     */
    public String netEase;
    public String photoUrl;
    /**
     * 大区信息
     */
    public String region;
    /**
     * 测试网络
     */
    public int ztestnet;

    public int videoVerify;
    public int photoVerify;

    public int idNumVerify;

    public String idNum;



    public String idPhotoUrl;


    public String videoUrl;
    public int needSecQuestion;

}
