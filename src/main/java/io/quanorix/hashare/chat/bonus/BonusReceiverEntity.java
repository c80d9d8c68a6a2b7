/*
 * One receiver of a packet: who drew it, the raw amount, and the points.
 */
package io.quanorix.hashare.chat.bonus;

import java.io.Serializable;

/**
 * 红包接收者实体
 */

public final class BonusReceiverEntity implements Serializable {

    public long userId;
    public String nickName;
    public long amount;
    public long createTime;
    public int points;
    public int champion;

}
