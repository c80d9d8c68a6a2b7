// Stand-in for Huawei HMS Push Kit (com.huawei.hms:push), which no registry here serves. No push network: messages come in as intents started on the service.
package com.huawei.hms.push;

/** A push error with its numeric code. */
public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(int errorCode) {
        super("push error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
