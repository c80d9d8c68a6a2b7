/*
 * Red packet data, parsed by Gson from the server reply or passed as a Serializable Intent extra;
 * the detail screen divides its raw amounts by 100000000 for BTC.
 */
package io.quanorix.hashare.chat.bonus;

import java.io.Serializable;
import java.util.List;

/**
 * 红包实体
 */

public final class BonusEntity implements Serializable {

    public String bonusKey;
    public String desc;
    public String coin;
    public long amount;
    public int count;
    public long endTime;
    public long restTime;
    public String nickName;
    public long fromUserId;
    public int code;
    public String remark; // 祝福语
    public long creatorId;// 创建者
    public String creatorNickName;
    public int sum;
    public long createTime; //创建时间
    public List<BonusReceiverEntity> receiverList;
    /**
     * The detail screen treats 0 as finished, 1 as open to join and 2 as already joined.
     */
    public int status; //等于2是加入
    public int points;
    public int point1;
    public int point2;
    public int point3;

}
