/*
 * Shared SMS values: a 60-second code timeout and the Intent extra keys for an SMS entity,
 * remaining time and code.
 */
package io.quanorix.hashare.sms;

public final class SMSConstants {
    public static final int CODE_TIMEOUT_SECONDS = 60;
    public static final String ENTITY_EXTRA = "io.quanorix.hashare.EXTRA_smsEntity";
    public static final String REMAIN_TIME_EXTRA = "io.quanorix.hashare.EXTRA_smsRemainTime";
    public static final String CODE_EXTRA = "io.quanorix.hashare.EXTRA_smsCode";

    /**
     * Any construction throws, so no instance can exist.
     */
    public SMSConstants() {
        throw new AssertionError();
    }
}
