/*
 * Handles HMS push callbacks. Each new token is logged and saved to PushPreferences. A null
 * message is ignored; otherwise only its data string is logged. Token errors log the HMS error
 * code, the message and the bundle's proxy_type value.
 */
package io.quanorix.hashare.push;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.push.BaseException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public final class HuaweiPushMsgService extends HmsMessageService {

    private final static String TAG = "HuaweiPushMsgService";

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "华为token:" + token);
        PushPreferences.getInstance().setHuaweiPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }
        Log.e(TAG, message.getData());
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        Log.e(TAG,"onTokenError called, errCode:" + ((BaseException) e).getErrorCode() +
                ",errInfo=" + e.getMessage() +
                ",proxyType=" + bundle.getString("proxy_type"));
    }

}
