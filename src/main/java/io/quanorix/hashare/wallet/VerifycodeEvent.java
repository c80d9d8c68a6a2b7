/*
 * Verification update outcomes, grouped as success, error and timeout for user info, photo upload,
 * relative info and question info, plus one error for fetching bound info.
 */
package io.quanorix.hashare.wallet;

public enum VerifycodeEvent {
    //更新用户信息成功
    UPDATE_USER_INFO_SUCCESS,
    //更新用户信息失败
    UPDATE_USER_INFO_ERROR,
    //更新用户信息超时
    UPDATE_USER_INFO_TIMEOUT,

    //上传照片
    UPLOAD_PIC_SUCCESS,
    UPLOAD_PIC_ERROR,
    UPLOAD_PIC_TIMEOUT,

    //更新用户个人信息
    UPDATE_RELATIVE_INFO_SUCCESS,
    UPDATE_RELATIVE_INFO_ERROR,
    UPDATE_RELATIVE_INFO_TIMEOUT,

    //更新用户问题信息
    UPDATE_QUESRTION_INFO_SUCCESS,
    UPDATE_QUESRTION_INFO_ERROR,
    UPDATE_QUESRTION_INFO_TIMEOUT,

    //获取用户绑定的个人信息失败
    GET_DATA_INFO_ERROR,
}
