/*
 * Holds one FAQ item as parsed from the server JSON and stored in the list cache, which is why it
 * is Serializable.
 */
package io.quanorix.hashare.help;

import java.io.Serializable;

public final class FaqEntity implements Serializable {
    public long id;
    public String question;
    public String answer;
    public int status;
    public long createTime;
    public long modifyTime;

    @Override
    public String toString() {
        return "FaqEntity{" +
                "id=" + id +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", status=" + status +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
