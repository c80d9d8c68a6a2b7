/*
 * Shared base for chat screens. In onCreate it registers on the EventBus and binds the audio
 * player service, handing the binder to ChatMessageManager once connected. onDestroy undoes both
 * and releases the audio. The @Subscribe handlers react to bus events by updating MessageAdapter
 * rows, session summaries and the ChatComponentAction view. Incoming messages for this sessionKey
 * are added to the screen, while messages for other sessions raise a tip and a push. sessionKey,
 * peer, chatComponent, messageController and sendMode are never assigned here, so they must be set
 * before events arrive, since most handlers call them directly.
 */
package io.quanorix.hashare.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.file.CacheReadyEvent;
import io.quanorix.hashare.cache.file.DownloadPool;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.adapter.MessageAdapter;
import io.quanorix.hashare.chat.action.ChatComponentAction;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.chat.media.audioplayer.AudioServiceConnector;
import io.quanorix.hashare.chat.media.audioplayer.PlayerAudioService;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.corepack.PacketDispatchHandler;
import io.quanorix.hashare.push.PushNotifier;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 基础聊天页面
 */
public abstract class BaseChatActivity extends BaseActivity {

  /**
   * Each handler compares this with a message's session key to decide whether an event belongs to
   * the open conversation.
   */
  protected String sessionKey;

  protected long sessionId;

  /**
   * Set to true by MSG_REMOVE_SESSION and REMOVE_ME_FROM_GROUP_SUCCESS; when true, onDestroy skips
   * saving the draft.
   */
  protected boolean isDestroyed = false;
  protected PeerEntity peer;
  @SuppressLint("HandlerLeak")
  protected ChatMessageHandler handler;
  /**
   * Passed to resendMessage when a MessageWrapper of type 1 asks for a resend.
   */
  protected int sendMode;
  protected ChatComponentAction chatComponent;

  protected final ContactManager contactManager = ContactManager.getInstance();
  protected final SessionManager sessionManager = SessionManager.getInstance();
  protected final PacketDispatchHandler corepackManager = PacketDispatchHandler.getInstance();
  protected final AppPreferences preferences = AppPreferences.getInstance();
  protected final DownloadPool fileManager = DownloadPool.getInstance();

  protected ChatMessageManager chatPresenter;
  protected MessageAdapter messageController;
  protected EmojiParser emoManager;

  /**
   * Bound in onCreate and unbound in onDestroy with the same appContext. The binder goes to
   * chatPresenter, which does the playing, pausing and releasing.
   */
  private final AudioServiceConnector audioListener = new AudioServiceConnector() {
    @Override
    public void onConnected(PlayerAudioService.PlayerBinder binder) {
      chatPresenter.setAudioPlayer(binder);
    }

    @Override
    public void onDisconnected() {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    //键盘遮挡解决方法
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Lets the @Subscribe methods below receive events, from this point until the unregister in
    // onDestroy.
    AppHelper.registerEventBus(this);
    chatPresenter = ChatMessageManager.getInstance();
    emoManager = EmojiParser.getInstance();

    audioListener.bind(appContext);
  }

  @Override
  protected void onResume() {
    super.onResume();

    PushNotifier.cancelNotification();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (chatComponent != null) {
      chatComponent.clearInputFocus();
    }
    //暂停音频
    chatPresenter.pauseAudio();
    AppHelper.postEvent(ResultCode.CODE_17);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // chatComponent must be set by the subclass before the first pause. This line has no null check.
    chatComponent.initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistered before the handler and chatComponent are released, so no later event reaches them.
    AppHelper.unregisterEventBus(this);
    if (handler != null) {
      handler.release();
    }
    if (chatComponent != null) {
      // The draft is kept only while the session still exists, so a removed session or a group the
      // user left leaves no draft behind.
      if (!isDestroyed) {
        chatComponent.saveDraft();
      }
    }
    chatComponent.releaseKeyboardWatcher();
    // Audio is released first and its stored path cleared afterwards.
    chatPresenter.releaseAudio();
    chatPresenter.clearAudioPath();

    audioListener.unbind(appContext);
  }

  /**
   * 更新消息
   */
  protected void onMessageUpdated() {
  }

  /**
   * 接收聊天消息
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MsgReceivedEvent event) {
    if (event == null) {
      return;
    }
    switch (event.type) {
      case MSG_RECEIVED: {
        // MSG_RECEIVED carries a MessageEntity in data, while MSG_NOTIFY_RECEIVED carries a Long
        // id that is looked up again before the row is refreshed.
        MessageEntity message = (MessageEntity) event.data;

        handleIncomingMessage(message);
        break;
      }
      case MSG_NOTIFY_RECEIVED: {
        Long msgId = (Long) event.data;
        MessageEntity message = chatPresenter.queryMessageById(msgId);
        messageController.updateMessage(message);

        break;
      }
      case MSG_UPDATE:
        // Scrolls only when the list is already at the bottom, so a user reading older messages
        // stays in place; onMessageUpdated is called only in that case.
        if (chatComponent.isAtBottom()) {
          chatComponent.scrollToLatest();
          onMessageUpdated();
        }
        break;
      case MSG_REMOVE_SESSION: {
        isDestroyed = true;
        break;
      }
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final MessageWrapper event) {
    // Without a network the wrapper is dropped before anything is stamped or saved.
    if (event == null || !AppHelper.checkNetworkAvailable()) {
      return;
    }

    MessageEntity entity = event.message;
    // 消息为空或者当前消息不属于当前会话
    if (isForeignSessionMessage(event, entity)) {
      return;
    }
    // The entity gets status 1 and the current time and is saved before either branch, so both the
    // resend and the retry start from this stored state.
    entity.setStatus(1);
    entity.setTime(System.currentTimeMillis());
    DBInterface.saveMessage(entity);
    switch (event.mType) {
      // Type 1 removes the old row by id and shows the entity again before resending it with
      // sendMode.
      case 1: {
        messageController.removeMessageById(entity.id);
        chatComponent.showMessage(entity);
        chatPresenter.resendMessage(entity, sendMode);
        break;
      }
      // Type 2 shows the entity only when it is addressed to the current peer, but retries it in
      // every case.
      case 2:
        ToastUtils.showToast(BaseChatActivity.this, R.string.Sent);
        if (entity.getToId() == peer.getPeerId()) {
          chatComponent.showMessage(entity);
        }

        chatPresenter.retryMessage(entity);
        break;
      default:
        break;
    }

    // Each wrapper that passes the checks above ends here, including unknown types.
    messageController.updateMessage(entity);
  }

  /**
   * 当前消息不属于当前会话
   */
  private boolean isForeignSessionMessage(MessageWrapper event, MessageEntity entity) {
    // Only type 1 wrappers are filtered by session key. An empty key counts as this session. For
    // example, type 2 with key "b" while sessionKey is "a" is handled, while type 1 with "b" is
    // rejected.
    return entity == null
        || (event.mType == 1
        && !TextUtils.isEmpty(entity.getSessionKey())
        && !entity.getSessionKey().equals(sessionKey));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CacheReadyEvent event) {
    if (event == null) {
      return;
    }

    // Ready files are acted on only when notify is set. Only audio is played, and playback is
    // posted through ActivityUtils.postRunnable rather than run inline.
    if (event.notify) {
      final File file = event.file;

      if (file == null || !file.exists()) {
        return;
      }

      switch (event.mimeType) {
        case AUDIO:
          ActivityUtils.postRunnable(this, new Runnable() {
            @Override
            public void run() {
              chatPresenter.playAudio(file.getAbsolutePath());
            }
          });
          break;
        default:
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final MessageEvent event) {
    MessageEntity entity;
    if (event == null) {
      return;
    }
    switch (event.type) {
      case IMAGE_MSG_SEND_SUCCESS:
      case AUDIO_MSG_SEND_SUCCESS:
      case VIDEO_MSG_SEND_SUCCESS:
      case LOCATION_MSG_SEND_SUCCESS:
      case CARD_MSG_SEND_SUCCESS:
      case MSG_SEND_SUCCESS:
      case BITCOIN_MSG_SEND_SUCCESS:
      case MSG_UPDATE:
      case AUDIO_MSG_SEND_FAIL:
      case VIDEO_MSG_SEND_FAIL:
      case MSG_SEND_FAILED:
      case MSG_SEND_TIMEOUT:
      case MSG_GET_ADDRESS_SUCCESS:
      case LINK_MSG_SEND_SUCCESS:
        // Status and result events refresh the row and the session summary whatever the session
        // key, as long as a message is attached.
        entity = event.getMessage();
        if (entity != null) {
          messageController.updateMessage(entity);
          sessionManager.updateSession(entity, 0);
        }
        break;

      case ADD_GROUP_MEMBER_MSG_SUCCESS:
      case REMOVE_GROUP_MEMBER_MSG_SUCCESS:
      case MODIFY_GROUP_NAME_MSG_SUCCESS: {
        if (event.message == null) {
          break;
        }
        // Group change notices are added only when they belong to this session, and the session
        // summary is updated only when the message asks for it.
        if (event.message.sessionKey.equals(sessionKey)) {

          messageController.addItem(event.message);
          if (event.message.isUpdateSession()) {
            sessionManager.updateSession(event.message, 0);
          }
        }
        break;
      }
      case MODIFY_TRADE_STATUS_MSG_SUCCESS:
      case SCREENSHOT_MSG_SUCCESS:
      case APPLY_ADD_CONTACT_MSG_SUCCESS:
      case CONFIRM_APPLY_ADD_CONTACT_MSG_SUCCESS:
        if (event.message != null && event.message.sessionKey.equals(sessionKey)) {
          messageController.addItem(event.message);
          if (event.message.isUpdateSession()) {
            sessionManager.updateSession(event.message, 0);
          }

        }
        break;
      // A failed status change refreshes the row but leaves the session summary untouched.
      case MSG_SET_STATUS_FAIL:
        entity = event.getMessage();
        if (entity != null) {
          messageController.updateMessage(entity);
        }
        break;
      case IMAGE_UPLOAD_SUCCESS:
      case IMAGE_UPLOAD_FAILED:
        ImageMessage imageMessage = event.getImageMessage();
        if (imageMessage != null) {
          messageController.updateMessage(imageMessage);
        }
        break;

      case MSG_RECEIVED_CONFIRM: {
        // 更新消息状态
        long messageId = event.msgId;
        // This local shadows the field. When the field is null the check passes, so the receipt
        // for any session reaches updateStatus with status 4.
        String sessionKey = event.text;
        if (this.sessionKey != null && !this.sessionKey.equals(sessionKey)) {
          break;
        }
        messageController.updateStatus(messageId, sessionKey, 4);
      }
      break;
      case MSG_READ_CONFIRM: {
        // 更新会话的状态
        String sessionKey = event.text;
        // Unlike the delivery receipt above, a read receipt needs a non-empty key equal to the
        // field, so a null field ignores every read receipt.
        if (TextUtils.isEmpty(sessionKey) || !sessionKey.equals(this.sessionKey)) {
          break;
        }
        messageController.markSessionRead(this.sessionKey);
      }
      break;
      case BITCOIN_MSG_SEND_FAILED: {
        entity = event.getMessage();
        if (entity != null) {
          // A failed bitcoin send is removed from both the list and the store rather than kept as
          // failed.
          messageController.removeMessageById(entity.id);
          chatPresenter.deleteMessage(entity.id);
        }
        break;
      }
      case MESSAGE_HAS_BEED_DELETED: {
        entity = event.getMessage();
        if (entity != null) {
          messageController.removeMessageById(entity.id);
          // After the removal the session summary is rebuilt from whatever message is now last in
          // the adapter.
          MessageEntity lastMessage = messageController.getLastMessage();
          sessionManager.updateSessionByLastMessage(lastMessage);
        }
        break;
      }
      case REMOVE_ME_FROM_GROUP_SUCCESS: {
        // The flag is set before finish so that onDestroy, which follows, skips saving the draft.
        isDestroyed = true;
        finish();
        break;
      }
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final ImageMessage msg) {
    if (msg != null) {
      messageController.updateMessage(msg);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final VideoMessage msg) {
    if (msg != null) {
      messageController.updateMessage(msg);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Integer event) {
    if (event != null) {
      // Only ResultCode.CODE_10 has an effect; every other Integer event is ignored.
      if (event == ResultCode.CODE_10) {
        chatComponent.hideKeyboardAndPanels();
      }
    }
  }

  private void handleIncomingMessage(MessageEntity message) {
    // Any exception is logged and swallowed, so one bad message does not break later event
    // delivery.
    try {
      if (message == null) {
        return;
      }
      if (message.getId() != null) {
        // The key is the message id as text, so id 42 writes false under "42".
        preferences.putBoolean(message.getId().toString(), false);
      }
      // The subclass sees every non-null incoming message here, before the session check,
      // whichever session it belongs to.
      handleOutgoingMessage(message);
      if (message.sessionKey.equals(sessionKey)) {

        chatComponent.addMessage(message, false);
        handleMessage(message);
        // For the open session, a push is sent only while the activity is not finishing.
        if (!ActivityUtils.isActivityFinishing(appContext)) {
          corepackManager.notifyPush(message);
        }

      } else {
        // When this returns true the method ends here, so the tip, the push and the displayType
        // handling below are all skipped.
        if (SessionManager.isNotificationOn(message.getSessionKey())) {
          return;
        }

        String senderName = "";
        UserEntity user = contactManager.getUser(message.getFromId());
        // A placeholder with an empty name lets the tip text be built for unknown senders.
        if (user == null) {
          user = new UserEntity();
          user.mainName = "";
        }

        // For a group message from "Ann" in group "Team" with display "hi", the tip reads "Team ->
        // Ann:hi". Otherwise it reads "Ann:hi", and a missing group falls back to that form.
        if (message.getSessionType() == 2) {
          //如果是群消息
          GroupEntity group = contactManager.getGroup(message.getToId());
          if (group != null) {

            senderName = group.getMainName() + " -> ";
          }
        }

        String content = senderName + user.getMainName() + ":" + message.getMessageDisplay();
        chatComponent.setOtherNewMsgSessionKey(message.getSessionKey());
        chatComponent.showNewMessageTip(content);
        corepackManager.notifyPush(message);
      }

      // Runs for messages in both branches unless the early return above was taken. Display type 3
      // is treated as an AudioMessage whose file is queued for download, and 19 is forwarded as a
      // DestroyMsgEvent.
      switch (message.displayType) {
        case 3:
          AudioMessage audioMessage = (AudioMessage) message;
          fileManager.enqueueDownload(audioMessage.getDownloadUrl(), MimeType.AUDIO, false);
          break;
        case 19:
          AppHelper.postEvent(
              new DestroyMsgEvent(DestroyMsgEvent.Event.DESTROY_MSG,
                                  message));
          break;
        default:
          break;
      }
    } catch (Exception e) {
      LogUtils.logException(e);
    }
  }

  /**
   * 处理软件盘和底部面板
   */
  public final void resetComponent() {
    chatComponent.hideKeyboardPanel();
  }

  /**
   * Called only for incoming messages of the open session, after the message has been added to the
   * view.
   */
  protected abstract void handleMessage(MessageEntity message);

  /**
   * Called for every non-null incoming message before session matching, even when it belongs to
   * another session.
   */
  protected abstract void handleOutgoingMessage(MessageEntity message);
}
