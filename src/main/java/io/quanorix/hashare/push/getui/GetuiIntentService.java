/*
 * Handles callbacks from the push SDK's intent service. Most callbacks only log their arguments;
 * the real work happens when a transparent message is delivered. For each such message the service
 * sends feedback for its task and message ids, logs the metadata, and decodes the payload bytes as
 * text. Gson then parses that text into a GetuiPushBean, and a non-null bean goes to PushNotifier
 * for display. A null payload, empty text or malformed JSON shows no notification.
 */
package io.quanorix.hashare.push.getui;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import io.quanorix.hashare.push.PushNotifier;

import lorraro.commonlibs.utils.LogUtils;

public final class GetuiIntentService extends GTIntentService {

  private static final String TAG = "getui";
  private static int servicePid;

  @Override
  public void onReceiveServicePid(Context context, int pid) {
    LogUtils.logInfo(TAG, "onReceiveServicePid -> " + pid);
  }

  @Override
  public void onReceiveClientId(Context context, String clientId) {
    LogUtils.logError(TAG, "onReceiveClientId -> clientid = " + clientId);
  }

  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    String appid = msg.getAppid();
    String taskid = msg.getTaskId();
    String messageid = msg.getMessageId();
    byte[] payload = msg.getPayload();
    String pkg = msg.getPkgName();
    String cid = msg.getClientId();
    // Feedback goes out before the payload is inspected, so it is reported even when the payload
    // later proves null or unparseable. The result only decides the log line below; a failed send
    // does not stop the message from being handled.
    boolean result = PushManager.getInstance()
        .sendFeedbackMessage(context, taskid, messageid, 90001);
    LogUtils.logInfo(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
    LogUtils.logInfo(TAG,
        "onReceiveMessageData -> " + "appid = " + appid + "\n" + "messageid = " + messageid + "\n"
            + "pkg = " + pkg + "\n" + "cid = " + cid);
    if (payload == null) {
      LogUtils.logError(TAG, "receiver payload = null");
    } else {
      // The bytes are decoded with the platform default charset, which is UTF-8 on Android, so the
      // sender must encode the JSON the same way.
      String data = new String(payload);
      LogUtils.logInfo(TAG, "receiver payload = " + data);
      // Gson returns null for empty text. Malformed JSON is logged and the message is skipped.
      GetuiPushBean pushBean = null;
      try {
        // A new Gson instance is built for every message. Field matching is by name, so the JSON
        // keys must equal the bean's field names, for example title_zh.
        pushBean = new Gson().fromJson(data, GetuiPushBean.class);
      } catch (JsonSyntaxException e) {
        LogUtils.logError(TAG, "receiver payload is not a valid push bean");
      }
      if (null != pushBean) {
        PushNotifier.showGetuiNotification(pushBean);
      }
    }
  }

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {
    LogUtils.logError(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    LogUtils.logError(TAG, "onReceiveCommandResult -> " + cmdMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    LogUtils.logInfo(TAG, "onNotificationMessageArrived() -> " + msg.getContent());
  }

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    // Ignored.
  }

}
