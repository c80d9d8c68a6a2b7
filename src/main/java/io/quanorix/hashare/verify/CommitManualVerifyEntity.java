package io.quanorix.hashare.verify;

import java.io.Serializable;

/** 提交视频审核资料 */
public final class CommitManualVerifyEntity implements Serializable {
    /** 视频URL */
    public String url;
    /** 随机数，验证码 */
    public int random;
    // 注册时输入的手机号
    public String regMobile;
    // 注册时输入的手机号区号
    public String regMobileCode;
    // 用户自己填写的手机号
    public String mobile;
    // 用户自己选择的区号
    public String mobileCode;
    /** 认证类别 */
    public int category;
    /** 提交时所在位置纬度 */
    public double lat;
    /** 提交时所在位置经度 */
    public double lg;
    /** 用户注册时的昵称 */
    public String nickName;
}
