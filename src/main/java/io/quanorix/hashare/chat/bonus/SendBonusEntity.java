package io.quanorix.hashare.chat.bonus;

import java.util.HashMap;
import java.util.Map;

/**
 * What the sender fills in for a red packet; toMedia gives the media map sent with the bonus
 * message.
 */
public final class SendBonusEntity {

    private final int count;
    private final String amount;
    private final String payPassword;
    private final String coin;
    private String remark;

    public SendBonusEntity(int count, String amount, String payPassword, String coin) {
        this.count = count;
        this.amount = amount;
        this.payPassword = payPassword;
        this.coin = coin;
    }

    public SendBonusEntity setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Map<String, Object> toMedia() {
        Map<String, Object> media = new HashMap<>();
        media.put("count", count);
        media.put("amount", amount);
        media.put("payPassword", payPassword);
        media.put("coin", coin);
        media.put("remark", remark);
        return media;
    }
}
