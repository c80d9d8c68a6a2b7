/*
 * Serializable holder for a phone number, its area code and a description; toString prints all
 * three, showing unset fields as null.
 */
package io.quanorix.hashare.sms;

import java.io.Serializable;

public final class SMSEntity implements Serializable {
    public String mobile;
    public String mobileCode;
    public String desc;

    @Override
    public String toString() {
        return "SMSEntity{" +
                "mobile='" + mobile + '\'' +
                ", mobileCode='" + mobileCode + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
