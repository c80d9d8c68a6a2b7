/*
 * Sends verification-code and code-check requests over the shared SocketManager and reports each
 * outcome by posting an event through AppHelper.postEvent. Each public request method builds a
 * pack with RequestFactory and sends it with a listener; results reach callers only as events.
 * sendSms posts SMSEvent values, while requestSmsCode and requestSmsVerify post SmsEvent objects:
 * kind 1 on response, 2 on progress with the progress value and the message's "desc" string, and 3
 * on timeout. onStart and onStop do nothing, and the only state is the socket manager reference,
 * so the calls need no order.
 */
package io.quanorix.hashare.sms;

import android.text.TextUtils;

import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.util.AppHelper;

import java.io.ObjectStreamException;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;

public final class SMSManager extends BaseManager {
    /**
     * Fetched once when the singleton is built, and used by all three request methods.
     */
    private final SocketManager imManager = SocketManager.getInstance();

    private SMSManager() {
    }

    /**
     * INSTANCE is created when InstanceHolder is first initialized, which the JVM does once on the
     * first call, so every caller gets the same object.
     */
    public static SMSManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Object readResolve() throws ObjectStreamException {
        //防止反序列化重新创建对象
        return getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 发送验证码
     *
     * @param mobile     手机号
     * @param mobileCode 手机区号
     * @param type       验证码类型
     * @param channel    渠道
     */
    public void sendSms(String mobile, String mobileCode, int type, int channel) {
        // The mobile is passed as given, without the normalizePhone step that requestSmsCode
        // applies.
        GdpPack pack = RequestFactory.sendVerifyCode(mobile, mobileCode, type, channel);

        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack gdpPack) {
                AppHelper.postEvent(SMSEvent.SMS_SEND_SUCCEESS);
            }

            @Override
            public void onFailure(int code) {
                // The failure code is dropped; listeners only learn that sending failed.
                AppHelper.postEvent(SMSEvent.SMS_SEND_ERROR);
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(SMSEvent.SMS_SEND_TIMEOUT);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param smsEntity 手机号及区号
     * @param type      验证码类型
     * @param channel   渠道
     */
    public void requestSmsCode(SMSEntity smsEntity, int type, int channel) {
        // A null entity or null field sends nothing and posts no event. Empty strings still pass
        // this check, unlike in requestSmsVerify.
        if (smsEntity != null && smsEntity.mobile != null && smsEntity.mobileCode != null) {
            // Only the mobile goes through normalizePhone; the area code is sent as given.
            GdpPack pack = RequestFactory.sendVerifyCode(StringUtils.normalizePhone(smsEntity.mobile), smsEntity.mobileCode, type, channel);
            imManager.send(pack, new EmptyListener() {
                @Override
                public void onResponse(GdpPack response) {
                    SmsEvent event = new SmsEvent(1);
                    AppHelper.postEvent(event);
                }

                @Override
                public void onProgress(GdpPack msg, int progress) {
                    super.onProgress(msg, progress);
                    String desc = GdpPack.BodyReader.getString("desc", msg);
                    SmsEvent event = new SmsEvent(2, progress, desc);
                    AppHelper.postEvent(event);
                }

                @Override
                public void onTimeout() {
                    SmsEvent event = new SmsEvent(3);
                    AppHelper.postEvent(event);
                }
            });
        }
    }

    /**
     * 校验短信验证码
     */
    public void requestSmsVerify(String mobile, String mobileCode, String smsCode) {
        // Any null or empty argument returns without sending or posting, so a caller waiting for
        // an event gets none.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobileCode) || TextUtils.isEmpty(smsCode)) {
            return;
        }

        // Unlike requestSmsCode, the mobile is sent without normalizePhone.
        GdpPack pack = RequestFactory.verifyMobileCode(mobile, mobileCode, smsCode);
        // These callbacks post the same SmsEvent kinds as requestSmsCode, so an event alone does
        // not tell which request it answers.
        imManager.send(pack, new EmptyListener() {
            @Override
            public void onResponse(GdpPack response) {
                SmsEvent event = new SmsEvent(1);
                AppHelper.postEvent(event);
            }

            @Override
            public void onProgress(GdpPack msg, int progress) {
                super.onProgress(msg, progress);
                String desc = GdpPack.BodyReader.getString("desc", msg);
                SmsEvent event = new SmsEvent(2, progress, desc);
                AppHelper.postEvent(event);
            }

            @Override
            public void onTimeout() {
                SmsEvent event = new SmsEvent(3);
                AppHelper.postEvent(event);
            }
        });
    }

    private static class InstanceHolder {
        public static SMSManager INSTANCE = new SMSManager();
    }
}
