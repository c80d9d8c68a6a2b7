/*
 * sendSms posts the first three values through AppHelper.postEvent.
 */
package io.quanorix.hashare.sms;

public enum SMSEvent {
    SMS_SEND_SUCCEESS,
    SMS_SEND_ERROR,
    SMS_SEND_TIMEOUT,
    SMS_VERIFYED,
    SMS_EXPIRED
}
