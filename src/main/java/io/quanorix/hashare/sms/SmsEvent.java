package io.quanorix.hashare.sms;

/**
 * Outcome of a verify-code request from SMSManager: type 1 reply, 2 progress (code and data carry
 * the progress value and the server's desc), 3 timeout.
 */
public final class SmsEvent {
    public final int type;
    public int code;
    public String data;

    public SmsEvent(int type) {
        this.type = type;
    }

    public SmsEvent(int type, int code, String data) {
        this.type = type;
        this.code = code;
        this.data = data;
    }
}
