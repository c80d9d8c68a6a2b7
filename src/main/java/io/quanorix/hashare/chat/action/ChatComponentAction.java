/*
 * Drives the chat screen's message list and its input bar, which covers text, emoji, an attachment
 * panel, photo and video pickers and a hold-to-talk recorder. After construction, bindSession must
 * supply the peer and session key, because sending, recording, typing status and drafts all read
 * those fields. Keyboard height reports from a resize popup set the size of a placeholder view
 * under the input bar, and the measured height is stored in preferences for later screens. The
 * scroll methods and the scroll listener share atBottom, pendingScroll and scrollTargetPosition to
 * decide whether a new message scrolls into view or raises an unread badge. Mentions chosen
 * through the friend picker collect in atFriendIds and atFriendNames, and the ids are attached to
 * each text message sent.
 */
package io.quanorix.hashare.chat.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.LongHolder;
import io.quanorix.hashare.chat.PhotoGridViewLayout;
import io.quanorix.hashare.chat.VideoGridViewLayout;
import io.quanorix.hashare.chat.adapter.MessageAdapter;
import io.quanorix.hashare.chat.emo.EmoEditView;
import io.quanorix.hashare.chat.emo.EmoGridView;
import io.quanorix.hashare.chat.emo.EmoInputHandler;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.chat.media.audiorecord.AudioRecordImageView;
import io.quanorix.hashare.chat.media.audiorecord.AudioRecordView;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.contact.buddy.ChooseFriendFragmentActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.baseui.adapter.WrapContentLinearLayoutManager;
import lorraro.uxkit.widget.ListItemAnimator;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.keyboard.KeyboardListener;
import lorraro.uxkit.widget.keyboard.KeyboardResizePopup;

/**
 * Acts as its own listener for clicks, text changes, recorder callbacks and keyboard height, so
 * every callback here reads and writes the same view fields that initViews sets up.
 */
public final class ChatComponentAction extends BaseComponentAction<Intent> implements TextWatcher, View.OnClickListener, AudioRecordImageView.ImageRecordListener, KeyboardListener {
  /**
   * Milliseconds that the tip for a message from another conversation stays visible; each new tip
   * restarts the count.
   */
  protected static final long TIP_DISPLAY_DURATION = 4000L;
  /**
   * Preference key for the last measured keyboard height in pixels, read in initViews and written
   * in onHeightChanged.
   */
  private static final String KEYBOARD_HEIGHT_KEY = "keyboard_height";
  private static final String DRAFT_PREFIX = "draft_";
  /**
   * Milliseconds to wait before scrolling when the list was not already at the bottom when the
   * input was touched.
   */
  private static final long SCROLL_DELAY = 300L;
  private final Context appContext;
  private final AppPreferences draftStore;
  /**
   * Posted through the inherited handler by showNewMessageTip, which removes it before each
   * repost, so only the latest tip's timer hides the view.
   */
  private final Runnable hideNewMsgRunnable = new Runnable() {
    @Override
    public void run() {
      if (newOtherMsgView != null) {
        newOtherMsgView.setVisibility(View.GONE);
      }
    }
  };
  private View audioDividerView;
  private AudioRecordView audioRecordView;
  private LinearLayoutManager layoutManager;
  /**
   * Conversation peer set by bindSession. While it is null, sendTextMessage returns early, but the
   * recorder callbacks read it without a check, so bindSession must run first.
   */
  private PeerEntity peer2;
  private String sessionKey;
  private int chatType;
  private long sourceId;
  /**
   * Set by scrollToLatest, cleared by scrollToTop, and recomputed by the scroll listener;
   * addMessage uses it to choose between scrolling and bumping the unread badge.
   */
  private boolean atBottom;
  /**
   * Set by scrollToItem when the target lay below the visible range; the scroll listener clears it
   * and aligns the target's top once the jump has been laid out.
   */
  private boolean pendingScroll;
  private int scrollTargetPosition;
  /**
   * Placeholder under the input bar sized to the keyboard height; showKeyboardPanel shows it and
   * hideKeyboardPanel hides it.
   */
  private View viewHolder;
  private KeyboardResizePopup keyboardWatcher;
  private int keyboardHeight;
  /**
   * Time of the last friend-picker launch, used to ignore a second trigger within 100 ms.
   */
  private long lastAtTime;
  /**
   * Session key of another conversation whose tip is showing; a click on the tip opens that chat
   * and then resets this to an empty string.
   */
  private String otherSessionKey;
  private MessageAdapter messageAdapter;
  private int unreadCount;
  private TextView tipText;
  private MaterialRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private TextView newOtherMsgView;
  private TextView newCurrentMsgView;
  private View bottomComponent;
  private View sendButton;
  private EmoEditView messageEdit;
  private View showPanelButton;
  private View panelView;
  private ViewStub panelStub;
  private View emoView;
  private PhotoGridViewLayout photoSelectView;
  private VideoGridViewLayout videoSelectView;
  private AudioRecordImageView recordImageView;
  /**
   * Ids of mentioned users, attached to each outgoing text message; atFriendNames keeps display
   * names in insertion order so backspace can remove the last mention as one unit.
   */
  private Set<Long> atFriendIds = new HashSet<>();
  private List<String> atFriendNames = new ArrayList<>();
  private final SessionManager sessionManager = SessionManager.getInstance();

  /**
   * Each constructor calls initViews right after super, so the child views it looks up by id must
   * exist when the base constructor returns. The host context must be an Activity because
   * initViews casts it.
   */
  public ChatComponentAction(Context context) {
    super(context);
    this.appContext = Lorraro.getAppContext();
    this.draftStore = AppPreferences.getInstance();
    initViews();
  }

  public ChatComponentAction(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.appContext = Lorraro.getAppContext();
    this.draftStore = AppPreferences.getInstance();
    initViews();
  }

  public ChatComponentAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.appContext = Lorraro.getAppContext();
    this.draftStore = AppPreferences.getInstance();
    initViews();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    View msgContainer = findViewById(R.id.msg_content_container);
    msgContainer.setOnClickListener(this);

    viewHolder = findViewById(R.id.view_holder);

    refreshLayout = findViewById(R.id.msg_refresh_layout);
    refreshLayout.setLoadMore(false);
    recyclerView = findViewById(R.id.msg_list);
    // Vertical layout manager kept in a field because scrollToItem and the scroll listener query
    // its visible positions.
    layoutManager = new WrapContentLinearLayoutManager(this.appContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setRecycleChildrenOnDetach(true);
    recyclerView.setLayoutManager(layoutManager);
    // Touching the list closes the keyboard and panels; returning false lets the list still
    // receive the touch and scroll.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyboardAndPanels();
        return false;
      }
    });
    recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    recyclerView.setItemAnimator(new ListItemAnimator());
    // With zero durations and change animations turned off, inserted or updated messages appear at
    // once instead of animating.
    recyclerView.getItemAnimator().setAddDuration(0);
    recyclerView.getItemAnimator().setChangeDuration(0);
    recyclerView.getItemAnimator().setMoveDuration(0);
    recyclerView.getItemAnimator().setRemoveDuration(0);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    messageAdapter = new MessageAdapter();
    recyclerView.setAdapter(messageAdapter);

    newOtherMsgView = findViewById(R.id.new_other_msg_content);
    newOtherMsgView.setOnClickListener(this);
    newCurrentMsgView = findViewById(R.id.new_current_msg_content);
    newCurrentMsgView.setOnClickListener(this);
    bottomComponent = findViewById(R.id.bottom_component);

    sendButton = findViewById(R.id.send_message_btn);
    sendButton.setOnClickListener(this);

    messageEdit = findViewById(R.id.message_edit);
    setInput(messageEdit);
    messageEdit.addTextChangedListener(this);

    showPanelButton = findViewById(R.id.show_panel_btn);
    showPanelButton.setOnClickListener(this);
    panelView = findViewById(R.id.panel_view);
    panelStub = findViewById(R.id.panel_stub);

    findViewById(R.id.show_emo_btn).setOnClickListener(this);
    emoView = findViewById(R.id.emo_view);
    EmoGridView emoGridView = findViewById(R.id.emo_gridview);
    // Emoji taps are written into messageEdit by the handler bound to it.
    emoGridView.setOnEmoGridViewItemClick(new EmoInputHandler(messageEdit));
    emoGridView.init();

    photoSelectView = findViewById(R.id.photo_select_view);

    videoSelectView = findViewById(R.id.video_select_view);

    findViewById(R.id.show_voice_btn).setOnClickListener(this);
    audioDividerView = findViewById(R.id.audio_devil_divider);
    audioRecordView = findViewById(R.id.audio_devil_view);
    tipText = audioRecordView.findViewById(R.id.tv_desc);
    recordImageView = audioRecordView.findViewById(R.id.iv_record);
    // Recordings are saved under the cache path of the logged-in user, and the finished file path
    // comes back in onRecordFinished.
    recordImageView.setSavePath(ChatMessageManager.getCachedFilePath(LoginManager.getCurrentUserId()));
    recordImageView.setOnFinishedRecordListener(this);
    recordImageView.setTipText(tipText);

    messageEdit.addTextChangedListener(this);
    // Reacts only to ACTION_DOWN, so one tap triggers onEditTouchDown once; returning false keeps
    // normal cursor and focus handling.
    messageEdit.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          onEditTouchDown();
        }
        return false;
      }
    });
    messageEdit.setOnShortClickListener(new EmoEditView.OnShortClickListener() {
      @Override
      public void onShortClick() {
        showKeyboardPanel();
      }
    });
    // On a delete key press, removes a whole mention when the text ends with the last name in
    // atFriendNames. With content "hey @Ann" and last name "@Ann", the start index is 8 - 4 = 4
    // and the suffix "@Ann" matches, so the text becomes everything before the last '@', "hey ",
    // and the name is popped. Returning true consumes the key; otherwise the normal one-character
    // delete happens.
    messageEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          String content = messageEdit.getText().toString();
          if (content.contains("@") && atFriendNames != null && !atFriendNames.isEmpty()) {
            String atName = atFriendNames.get(atFriendNames.size() - 1);
            if (TextUtils.isEmpty(atName)) return false;
            int atNameLength = content.length() - atName.length();
            // A name as long as the text, or longer, gives a start of 0 or below, so the whole
            // text is compared instead.
            if (atNameLength <= 0 || atNameLength >= content.length()) {
              atNameLength = 0;
            }
            String atSubString = content.substring(atNameLength);
            if (atName.equals(atSubString)) {
              String newContent = content.substring(0, content.lastIndexOf("@"));
              messageEdit.setText(newContent);
              moveCursorToEnd();
              atFriendNames.remove(atFriendNames.size() - 1);
              return true;
            }
          }
        }
        return false;
      }
    });

    // Starts from the height stored earlier, or 0 if none was ever measured, so the placeholder
    // has a size before the keyboard first opens.
    keyboardHeight = PreferenceUtils.getInt(getContext(), KEYBOARD_HEIGHT_KEY, 0);
    // The cast requires the host context to be an Activity. The call to show is posted so it runs
    // after the edit view is attached.
    keyboardWatcher = new KeyboardResizePopup((Activity) getContext());
    messageEdit.post(new Runnable() {
      @Override
      public void run() {
        keyboardWatcher.show();
      }
    });
    keyboardWatcher.setListener(this);

    viewHolder.post(new Runnable() {
      @Override
      public void run() {
        // Applies the stored height once the view is attached and has layout params.
        viewHolder.getLayoutParams().height = keyboardHeight;
      }
    });
  }

  /**
   * When the peer type is 1, builds a status message with the fixed codes 15, 7 and 23 (the trade
   * variant when tradeId is nonzero) and passes status 0 to chatHelper; onRecordStart builds the
   * same message with status 1. Then focuses the input and scrolls to the newest message, waiting
   * SCROLL_DELAY when the list was not at the bottom.
   */
  private void onEditTouchDown() {
    // 发送输入中状态， 仅仅在私聊中
    if (peer2 != null && peer2.getType() == 1) {
      MessageEntity inputMsg;
      if(tradeId == 0) {
        inputMsg = MessageEntity.buildMessage(peer2, 15, 7, 23);
      } else {
        inputMsg = MessageEntity.buildTradeMessage(peer2.getPeerId(), 15, peer2.getType(),
                7, 23, "", tradeId, tradeType);
      }
      chatHelper.updateMessageStatus(inputMsg, 0);
    }
    requestInputFocus();
    if (atBottom) {
      scrollToLatest();
    } else {
      scrollToLatestDelayed(SCROLL_DELAY);
    }
  }

  /**
   * Returns the bottom area to its collapsed state: recorder, emoji grid, placeholder and panels
   * hidden, and the soft keyboard closed.
   */
  public void initView() {
    hideVoiceRecorder();
    hideEmoView();
    hideKeyboardPanel();
    hidePanelView();
    hideKeyboardAndPanels();
  }

  /**
   * Detaches and closes the watcher so onHeightChanged stops firing; a second call returns at once
   * because the field is nulled.
   */
  public void releaseKeyboardWatcher() {
    if (keyboardWatcher == null) {
      return;
    }
    keyboardWatcher.setListener(null);
    keyboardWatcher.close();
    keyboardWatcher = null;
  }

  @Override
  public void onHeightChanged(int height, int heightDifference) {
    if (height > 150) {
      if (AppHelper.isXiaomi()) {
        int xiaoMiKeyboardHeight = height + ScreenUtils.dpToPx(appContext, 70);
        viewHolder.getLayoutParams().height = xiaoMiKeyboardHeight;
        // Passing the same params object back to setLayoutParams requests a new layout with the
        // changed height.
        viewHolder.setLayoutParams(viewHolder.getLayoutParams());
        PreferenceUtils.putInt(getContext(), KEYBOARD_HEIGHT_KEY, xiaoMiKeyboardHeight);
        keyboardHeight = xiaoMiKeyboardHeight;
      } else {
        viewHolder.getLayoutParams().height = height;
        viewHolder.setLayoutParams(viewHolder.getLayoutParams());
        PreferenceUtils.putInt(getContext(), KEYBOARD_HEIGHT_KEY, height);
        keyboardHeight = height;
      }

      showKeyboardPanel();
    } else {
      hideKeyboardPanel();
    }
  }

  /**
   * Hides every panel, then shows the placeholder. It appears at once if the panel, the emoji grid
   * or the recorder still reports VISIBLE, and otherwise after 100 ms, the same delay that
   * hideKeyboardPanel uses.
   */
  public void showKeyboardPanel() {
    hideAllPanels();
    hideVoiceRecorder();
    hidePanelView();
    if (panelView.getVisibility() == View.VISIBLE
        || emoView.getVisibility() == View.VISIBLE
            || audioRecordView.getVisibility() == View.VISIBLE) {
      viewHolder.setVisibility(View.VISIBLE);
    } else {
      viewHolder.postDelayed(new Runnable() {

        @Override
        public void run() {
          viewHolder.setVisibility(View.VISIBLE);
        }
      }, 100);
    }
  }

  /**
   * Hiding waits 100 ms. A show posted later with the same delay runs after this hide, so the
   * later request wins.
   */
  public void hideKeyboardPanel() {
    viewHolder.postDelayed(new Runnable() {

      @Override
      public void run() {
        viewHolder.setVisibility(View.GONE);
      }
    }, 100);
  }

  /**
   * Must be called before sending, recording or saving drafts. The sessionKey also forms the draft
   * key, and sourceId is passed along with draft updates.
   */
  public void bindSession(@NonNull PeerEntity peer, @NonNull String sessionKey, int chatType, long sourceId) {
    this.peer2 = peer;
    this.sessionKey = sessionKey;
    this.chatType = chatType;
    this.sourceId = sourceId;
  }

  /**
   * A ViewStub can inflate only once; a second call throws IllegalStateException because the stub
   * is no longer in the hierarchy.
   */
  public View inflatePanel(@LayoutRes int layoutRes) {
    panelStub.setLayoutResource(layoutRes);
    return panelStub.inflate();
  }

  public void setOtherNewMsgSessionKey(String sessionKey) {
    this.otherSessionKey = sessionKey;
  }

  public EditText getInputEdit() {
    return messageEdit;
  }

  public MaterialRefreshLayout getRefreshLayout() {
    return refreshLayout;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public MessageAdapter getAdapter() {
    return messageAdapter;
  }

  public void requestInputFocus() {
    if (!messageEdit.isFocused()) {
      messageEdit.requestFocus();
    }
  }

  public void clearInputFocus() {
    if (messageEdit.hasFocus()) {
      messageEdit.clearFocus();
    }
  }

  /**
   * Closes the soft keyboard, then hides a single overlay in the order the comment gives and
   * returns true. A false result means nothing was open and the caller handles back itself.
   */
  public boolean handleBackPressed() {
    LocaleInputUtils.hideSoftInput(appContext, messageEdit);
    // 优先级 panel > emo > audio
    if (panelView.getVisibility() == View.VISIBLE) {
      hidePanelView();
      return true;
    } else if (emoView.getVisibility() == View.VISIBLE) {
      hideEmoView();
      return true;
    } else if (audioRecordView.getVisibility() == View.VISIBLE) {
      hideVoiceRecorder();
      return true;
    }
    return false;
  }

  /**
   * Also clears the photo selection and resets the video picker through their hide methods.
   */
  private void hideAllPanels(){
    hidePanelView();
    hideEmoView();
    hideVoiceRecorder();
    hidePhotoSelector();
    hideVideoSelector();
  }

  public void showInputPanel() {
    bottomComponent.setVisibility(View.VISIBLE);
  }

  public void hideInputPanel() {
    bottomComponent.setVisibility(View.GONE);
  }

  /**
   * Used for touches on the list and taps on the container; the placeholder goes away after its
   * 100 ms delay.
   */
  public void hideKeyboardAndPanels() {
    LocaleInputUtils.hideSoftInput(appContext, messageEdit);
    hideAllPanels();
    hideKeyboardPanel();
  }

  /**
   * Reached only from requestVoicePermission once the permission is granted.
   */
  private void showVoiceRecorder() {
    hideKeyboardPanel();
    audioDividerView.setVisibility(View.VISIBLE);
    audioRecordView.show();
    scrollToLatest();
  }

  /**
   * Returns focus to the input after closing the recorder, so every path that hides it, including
   * initView and showKeyboardPanel, also focuses the text field.
   */
  private void hideVoiceRecorder() {
    audioDividerView.setVisibility(View.GONE);
    audioRecordView.hide();
    requestInputFocus();
  }

  /**
   * Posts PANEL_VIEW_RESET each time the panel opens.
   */
  private void showPanelView(){
    hideKeyboardPanel();
    panelView.setVisibility(View.VISIBLE);
    scrollToLatest();
    AppHelper.postEvent(SessionEvent.PANEL_VIEW_RESET);
  }

  private void hidePanelView() {
    panelView.setVisibility(View.GONE);
  }

  /**
   * Closes the other overlays, including the video picker, before showing the photo grid, so at
   * most one picker is open.
   */
  public void showPhotoSelector() {
    hideKeyboardPanel();
    hideVoiceRecorder();
    hideKeyboardPanel();
    hidePanelView();
    hideEmoView();
    hideVideoSelector();
    photoSelectView.setVisibility(View.VISIBLE);
    scrollToLatest();
  }

  /**
   * Clears the selection on every hide, so reopening the grid starts with nothing selected.
   */
  public void hidePhotoSelector() {
    photoSelectView.setVisibility(View.GONE);
    photoSelectView.clearSelection();
  }

  public void showVideoSelector() {
    hideKeyboardPanel();
    hideVoiceRecorder();
    hideKeyboardPanel();
    hidePanelView();
    hideEmoView();
    hidePhotoSelector();
    videoSelectView.setVisibility(View.VISIBLE);
    scrollToLatest();
  }

  public void hideVideoSelector() {
    videoSelectView.setVisibility(View.GONE);
    videoSelectView.reset();
  }

  private void showEmoView() {
    hideKeyboardPanel();
    emoView.setVisibility(View.VISIBLE);
    scrollToLatest();
  }

  private void hideEmoView() {
    emoView.setVisibility(View.GONE);
  }

  /**
   * Shows the badge and counts one more unread message. Above 99 the text is capped, so a count of
   * 100 shows "99+".
   */
  private void incrementUnreadCount() {
    if (newCurrentMsgView.getVisibility() != View.VISIBLE) {
      newCurrentMsgView.setVisibility(View.VISIBLE);
    }
    unreadCount++;
    newCurrentMsgView.setText(String.format("%s",
            unreadCount > 99 ? "99+" : Integer.toString(unreadCount)));
  }

  /**
   * The text is cleared only when the badge was visible, but the count is always zeroed.
   */
  private void resetUnreadCount() {
    if (newCurrentMsgView.getVisibility() != View.GONE) {
      newCurrentMsgView.setVisibility(View.GONE);
      newCurrentMsgView.setText("");
    }
    this.unreadCount = 0;
  }

  /**
   * Marks the list as away from the bottom, so new messages raise the badge until the list is
   * scrolled back down.
   */
  public void scrollToTop() {
    scrollToItem(0);
    atBottom = false;
  }

  /**
   * Jumps to the last adapter position, clears the unread badge and marks the list as at the
   * bottom; does nothing while the list or adapter field is null.
   */
  public void scrollToLatest() {
    // 滑动到最新消息位置
    if (recyclerView != null && messageAdapter != null) {
      recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
      resetUnreadCount();
      atBottom = true;
    }
  }

  /**
   * A delay of zero or less scrolls right away on the calling thread.
   */
  public void scrollToLatestDelayed(long delayed) {
    if (delayed > 0) {
      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          scrollToLatest();
        }
      }, delayed);
    } else {
      scrollToLatest();
    }
  }

  public boolean isAtBottom() {
    return this.atBottom;
  }

  /**
   * Aligns the target's top with the list's top. With items 10 to 15 visible, position 12 is child
   * 2, so scrolling by that child's top moves it up. A position of 10 or less uses
   * scrollToPosition directly. Position 20 lies below the visible range, so its child is not laid
   * out yet, and pendingScroll lets the scroll listener finish the alignment.
   */
  public void scrollToItem(int position) {
    scrollTargetPosition = position;
    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
    if (position <= firstItemPosition) {
      recyclerView.scrollToPosition(position);
    } else if (position <= lastItemPosition) {
      int top = recyclerView.getChildAt(position - firstItemPosition).getTop();
      recyclerView.scrollBy(0, top);
    } else {
      recyclerView.scrollToPosition(position);
      pendingScroll = true;
    }
  }

  /**
   * Places the caret after the last character, so typing continues after text that was set or
   * appended.
   */
  private void moveCursorToEnd() {
    Editable editable = messageEdit.getText();
    Selection.setSelection(editable, editable.length());
  }

  /**
   * Always scrolls to show the message, unlike addMessage with forceScroll false.
   */
  public void showMessage(MessageEntity msg) {
    addMessage(msg, true);
  }

  /**
   * With forceScroll false and the list away from the bottom, the message is added without moving
   * the view and is counted in the badge. Otherwise the list jumps to it.
   */
  public void addMessage(MessageEntity msg, boolean forceScroll) {
    messageAdapter.addItem(msg);
    // 更新消息列表之后， 如果界面不在最下面
    if (!forceScroll && !atBottom) {
      incrementUnreadCount();
    } else {
      scrollToLatest();
    }
  }

  /**
   * Must be called once after setup; until then, user scrolling never updates atBottom or finishes
   * a pending scrollToItem.
   */
  public void setupScrollListener() {
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ChatComponentAction.this.recyclerView.invalidate();
        try {
          // onLayout 之后还未绘制, 调用scrollBy 在调用该方法
          if (pendingScroll) {
            pendingScroll = false;
            // Converts the saved adapter position into a child index. If the target is still
            // outside the laid-out children, the alignment is skipped.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int topIndex = scrollTargetPosition - firstItem;
            if (topIndex >= 0 && topIndex < ChatComponentAction.this.recyclerView.getChildCount()) {
              int top = ChatComponentAction.this.recyclerView.getChildAt(topIndex).getTop();
              ChatComponentAction.this.recyclerView.scrollBy(0, top);
            }
          }
          // The list counts as at the bottom only when the last laid-out child is the adapter's
          // last item and its bottom equals the list's bottom minus padding. Otherwise the list is
          // away from the bottom and the other-conversation tip is hidden.
          View lastItemView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
          int lastItemBottom = lastItemView.getBottom();
          int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
          int position = layoutManager.getPosition(lastItemView);
          if ((lastItemBottom == recyclerBottom && (position == layoutManager.getItemCount() - 1))) {
            atBottom = true;
            resetUnreadCount();
          } else {
            atBottom = false;
            newOtherMsgView.setVisibility(View.GONE);
          }
        } catch (Exception e) {
          LogUtils.logException(e);
        }
      }
    });
  }

  /**
   * Empty content is ignored. Otherwise the pending hide is cancelled, the emoji-parsed text is
   * shown, and a fresh hide is scheduled TIP_DISPLAY_DURATION later.
   */
  public void showNewMessageTip(String content) {
    if (!TextUtils.isEmpty(content)) {
      handler.removeCallbacks(hideNewMsgRunnable);
      newOtherMsgView.setText(EmojiParser.getInstance().parse(content));
      newOtherMsgView.setVisibility(View.VISIBLE);
      handler.postDelayed(hideNewMsgRunnable, TIP_DISPLAY_DURATION);
    }
  }

  @Override
  public void onTrigger() {
    super.onTrigger();
  }

  @Override
  public void onActivityResult(int requestCode, Intent data) {
    if (requestCode == 103 && data != null) {
      // 导出选择的朋友信息
      List<Long> ids = chatHelper.getChosenUserIds(data);
      atFriendIds.addAll(ids);
      List<String> names = ChatMessageManager.getUserNames(ids);
      if(!CollectionUtils.isEmpty(names)) {
        atFriendNames.addAll(names);
      }
      //截掉之前的@字符
      String content = messageEdit.getText().toString();
      if(!TextUtils.isEmpty(content)) {
        // Removes exactly one trailing character, whatever it is; empty text is left unchanged.
        content = content.substring(0, content.length() - 1);
        messageEdit.setText(content);
      }
      // 拼接@用户的内容
      messageEdit.append(chatHelper.formatAtMentions(ids));
      moveCursorToEnd();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.msg_content_container:
        hideKeyboardAndPanels();
        break;
      case R.id.new_current_msg_content:
        scrollToLatest();
        break;
      case R.id.new_other_msg_content:
        // 跳转到指定聊天页面
        if (!TextUtils.isEmpty(otherSessionKey)) {
          // The current screen is finished before the other chat starts, and the key is reset so a
          // second tap does nothing.
          if(getActivity() != null) {
            getActivity().finish();
          }
          ChatActivity.startChat(appContext, otherSessionKey);
          otherSessionKey = "";
        }
        break;
      case R.id.show_emo_btn:
        LocaleInputUtils.hideSoftInput(appContext, messageEdit);
        // Toggles the emoji grid; opening it also closes the recorder, the panel and both pickers.
        if (emoView.getVisibility() == View.VISIBLE) {
          hideEmoView();
        } else {
          showEmoView();
          hideVoiceRecorder();
          hidePanelView();
          hidePhotoSelector();
          hideVideoSelector();
        }
        break;
      case R.id.show_panel_btn:
        LocaleInputUtils.hideSoftInput(appContext, messageEdit);
        if(panelView.getVisibility() == View.VISIBLE) {
          hidePanelView();
        } else if(panelView.getVisibility() == View.GONE) {
          showPanelView();
          hideVoiceRecorder();
          hideEmoView();
          hidePhotoSelector();
          hideVideoSelector();
        }
        break;
      case R.id.show_voice_btn:
        // Only requests permission here; the recorder opens in requestVoicePermission once access
        // is granted.
        PermissionHelper.requestAudioPermissions(getActivity(), 2);
        break;
      case R.id.send_message_btn:
        // 发送文字消息
        sendTextMessage(messageEdit.getText().toString());
        break;
      default:
        break;
    }
  }

  /**
   * Returns without doing anything for empty text or before bindSession has set the peer.
   */
  public void sendTextMessage(String text){
    if(peer2 == null || TextUtils.isEmpty(text)){
      return;
    }
    // The order is clear input, persist, send, then show locally: the reply saves the message
    // again, under the id it got here. The analytics event depends on whether any mention ids were
    // collected.
    messageEdit.setText("");
    // The tradeId and tradeType values are inherited; a nonzero tradeId selects the trade builder,
    // as in the typing, recording and audio paths.
    TextMessage msg;
    if(tradeId == 0) {
      msg = TextMessage.buildMessage(text, peer2, false);
    } else {
      msg = TextMessage.buildTradeMessage(text, peer2, false, tradeId, tradeType);
    }
    msg.setAtFriendList(atFriendIds);
    DBInterface.saveMessage(msg);
    chatHelper.sendTextMessage(msg, chatType);
    showMessage(msg);
    Analytics.onEvent(Lorraro.getAppContext(), atFriendIds == null || atFriendIds.isEmpty() ?
            "chat_send_text" : "chat_send_alt");
  }

  /**
   * The keyboard and every panel close before the recorder opens, and this happens only inside
   * onGranted.
   */
  public void requestVoicePermission(){
    PermissionHelper.checkAudioPermitted(new PermissionCallback() {
      @Override
      public void onGranted() {
        hideKeyboardAndPanels();
        showVoiceRecorder();
      }
    });
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Non-blank text swaps the panel button for the send button, may open the friend picker, and
   * shows a toast when the last character is '$' or '￥'. Blank or whitespace-only text swaps the
   * buttons back. Focus is requested after every change.
   */
  @Override
  public void onTextChanged(CharSequence str, int start, int before, int count) {
    if (!TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
      sendButton.setVisibility(VISIBLE);
      showPanelButton.setVisibility(GONE);
      // The 100 ms gap measured against lastAtTime stops one '@' from opening the picker twice
      // when this callback fires more than once for the same change.
      if (shouldShowAtPicker(str, before, count)
          && System.currentTimeMillis() - lastAtTime > 100L) {
        lastAtTime = System.currentTimeMillis();
        ChooseFriendFragmentActivity.startChooseFriendsChecked(getActivity(), peer2, false);
      }
      // The trimmed text is non-empty on this branch, so the last index of str is in range.
      if (str.charAt(str.length() - 1) == '$') {
        ToastUtils.showToast(appContext, "who u wanna $!");
      }
      if (str.charAt(str.length() - 1) == '￥') {
        ToastUtils.showToast(appContext, "who u wanna ￥!");
      }
    } else {
      showPanelButton.setVisibility(VISIBLE);
      sendButton.setVisibility(GONE);
    }
    requestInputFocus();
  }

  /**
   * True only while the input is focused, for peer type 2, when characters were inserted (before <
   * count) and the text ends in an '@' that does not follow a letter or digit. Typing "hi @" opens
   * the picker; "me@" does not, since 'e' comes before the '@'.
   */
  private boolean shouldShowAtPicker(CharSequence str, int before, int count) {
    return messageEdit.hasFocus() && peer2 != null && peer2.getType() == 2
        && str.charAt(str.length() - 1) == '@'
        && (str.length() <= 1 || !StringUtils.isLetterOrDigit(str.charAt(str.length() - 2)))
        && before < count;
  }

  /**
   * Builds the same status message as onEditTouchDown, sends it with status 1, then shows the
   * release-to-send tip.
   */
  @Override
  public void onRecordStart() {
    MessageEntity inputMsg;
    if(tradeId == 0) {
      inputMsg = MessageEntity.buildMessage(peer2, 15, 7, 23);
    } else {
      inputMsg = MessageEntity.buildTradeMessage(peer2.getPeerId(), 15, peer2.getType(),
              7, 23, "", tradeId, tradeType);
    }
    chatHelper.updateMessageStatus(inputMsg, 1);
    tipText.setText(ResourceUtils.getString(appContext, R.string.Release_to_Send));
  }

  @Override
  public void onVolumeLevelChanged() {
    tipText.setText(ResourceUtils.getString(appContext, R.string.Release_to_Send));
  }

  /**
   * Restores the hold-to-talk tip when a recording is abandoned.
   */
  @Override
  public void onRecordCancelled() {
    tipText.setText(ResourceUtils.getString(appContext, R.string.Hold_To_Talk));
  }

  @Override
  public void onRecordFinished(final String filePath, final int recordTime) {
    recordImageView.post(new Runnable() {
      @Override
      public void run() {
        tipText.setText(ResourceUtils.getString(appContext, R.string.Hold_To_Talk));
        AudioMessage audioMessage;
        if(tradeId == 0) {
          audioMessage = AudioMessage.buildMessage(filePath, peer2);
        } else {
          audioMessage = AudioMessage.buildTradeMessage(filePath, peer2, tradeId, tradeType);
        }
        audioMessage.setPlayTime(audioMessage.getAudiolength());
        audioMessage.updateContent();
        DBInterface.saveMessage(audioMessage);
        sessionManager.updateSession(audioMessage, 0);
        chatHelper.uploadAudio(filePath, audioMessage);
        handler.sendMessage(handler.obtainMessage(messageWhat, audioMessage));
        Analytics.onEvent(getActivity(), "chat_send_voice");
      }
    });
  }

  /**
   * Empty input stores an empty draft and refreshes the session list from the last message.
   * Otherwise the text is stored and the session's draft is updated through SessionManager, with
   * sourceId passed along.
   */
  public void saveDraft() {
    String content = messageEdit.getText().toString();
    String draftKey = getDrafKey();
    if (TextUtils.isEmpty(content)) {
      draftStore.putString(draftKey, "");
      refreshSessionList();
    } else if (!TextUtils.isEmpty(content)) {
      draftStore.putString(draftKey, content);
      sessionManager.updateDraft(sessionKey, content, 0, sourceId);
    }
  }

  /**
   * Leaves the input untouched when no draft is stored, so existing text is not cleared.
   */
  public void restoreDraft() {
    String draftKey = getDrafKey();
    String str = draftStore.getString(draftKey, "");
    if (!TextUtils.isEmpty(str)) {
      messageEdit.setText(str);
    }
  }

  /**
   * Joins the prefix, the session key and the current user id, so session "s1" for user 42 gives
   * "draft_s1_42" and each user has separate drafts per session. Returns an empty key before
   * bindSession.
   */
  private String getDrafKey() {
    if (!TextUtils.isEmpty(sessionKey)) {
      return DRAFT_PREFIX + sessionKey + '_' + LoginManager.getCurrentUserId();
    }
    return "";
  }

  /**
   * With no last message in the adapter, checks the session in the background and then posts both
   * list updates. Otherwise it copies the session's coin and currency onto the last message, and
   * rewrites the session from that message when no session exists or the message id equals the
   * session's latest id.
   */
  public void refreshSessionList(){
    // 更新SessionList
    if(messageAdapter.getLastMessage() == null) {
      AsyncUtils.executeBackground(new Runnable() {
        @Override
        public void run() {
          sessionManager.existsSession(sessionKey);
          AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
          AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
        }
      });

    } else {
      MessageEntity lastMessage = messageAdapter.getLastMessage();
      SessionEntity session = sessionManager.findSession(sessionKey);
      if (session != null) { // 附上币种信息
        lastMessage.coin = session.getCoin();
        lastMessage.currency = session.getCurrency();
      }
      if (session == null
        || (lastMessage.id != null && (lastMessage.id.longValue() == session.getLatestMsgId()))) {
        sessionManager.updateSession(lastMessage, 0);
      }
      // Trade messages post the trade list update. Other messages post the session update only
      // when isUpdateSession is true, and null is passed otherwise.
      AppHelper.postEvent(lastMessage.isTradeMessage() ? SessionEvent.TRADE_SESSION_LIST_UPDATE
                    : lastMessage.isUpdateSession() ? SessionEvent.SESSION_LIST_UPDATE : null);
    }
  }

  /**
   * Null holders are ignored. The id is added and the name text appended, but atFriendNames is not
   * extended, so the backspace handler does not remove this mention as one unit.
   */
  public void insertAtFriend(LongHolder holder) {
    if(holder != null) {
      atFriendIds.add(holder.value);
      messageEdit.append(chatHelper.formatNameWithSpace(holder.value));
    }
  }

  @Override
  int getLayoutRes() {
    return R.layout.chat_component_action_view;
  }
}
