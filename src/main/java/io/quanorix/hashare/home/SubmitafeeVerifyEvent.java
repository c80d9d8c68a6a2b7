/*
 * Four outcomes of sending fee information: sent, paid fee fetched and updated, send error, send
 * timeout.
 */
package io.quanorix.hashare.home;

public enum SubmitafeeVerifyEvent {

    /**
     * 发送费用信息成功
     */
    SEND_FEE_INFO_SUCCESS,

    /**
     * 获取已支付费用成功，更新支付
     */
    GET_PAYED_FEE_UPDATE_SUCCESS,

    /**
     * 发送费用信息错误
     */
    SEND_FEE_INFO_ERROR,

    /**
     * 发送费用信息超时
     */
    SEND_FEE_INFO_TIMEOUT
}
