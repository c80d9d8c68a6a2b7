/*
 * Lets the user rename a group whose id and current name arrive as intent extras set by start.
 * Confirm rejects blank names, shows a loading text and sends a rename packet over SocketManager.
 * On success a background task returns the new name as the activity result, updates the database,
 * stores a local rename message and posts events. Failure and timeout only show toasts. Every
 * outcome reaches the main-thread handler, which dismisses the loading first.
 */
package io.quanorix.hashare.contact.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ModifyGroupNameActivity extends BaseActivity {

  /**
   * Converted from 45 dp once, when the class loads, using the app context.
   */
  private static final int iconSize =
      ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
  private static final int MSG_SET_NAME = 1;
  private static final int MSG_FAILURE = 2;
  private static final int MSG_TIMEOUT = 3;
  public static final int REQUEST_CODE = 0x8b;
  @BindView(R.id.top_content_view) TopContentView mTopContentView;
  @BindView(R.id.group_name_et) EditText mGroupNameEdit;
  @BindView(R.id.group_name_edit_line) View mGroupNameEditLine;
  private String groupName;
  private long groupId;

  @Override protected int getLayoutId() {
    return R.layout.activity_modify_group_name;
  }

  /**
   * Bound to the main thread, where the activity is created; dismissLoading runs for every
   * message, including unknown ones.
   */
  @SuppressLint("HandlerLeak") private final Handler handler = new Handler() {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      dismissLoading();
      switch (msg.what) {
        case MSG_SET_NAME:
          Intent intent = new Intent();
          // The new name is returned under the same extra key that start uses for the input name.
          intent.putExtra("io.quanorix.hashare.EXTRA_groupName", (String) msg.obj);
          setResult(RESULT_OK, intent);
          finish();
          break;
        case MSG_FAILURE:
          // Failure code 43 shows the no-authority message; any other code shows the generic
          // failure toast.
          if (msg.arg1 == 43){
            ToastUtils.showToast(appContext,R.string.You_Have_No_Auth_To_Modify_Group_Name);
          }else{
            ToastUtils.showToast(appContext, R.string.Failure);
          }
          break;
        case MSG_TIMEOUT:
          ToastUtils.showToast(appContext, R.string.Time_out);
          break;
        default:
          ;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
    Intent intent = getIntent();
    // With no intent the activity finishes without calling initViews.
    if (intent == null) {
      finish();
    }else {
      if (intent.hasExtra("io.quanorix.hashare.EXTRA_groupName")) {
        groupName = intent.getStringExtra("io.quanorix.hashare.EXTRA_groupName");
      }
      // Defaults to -1 when the extra is absent.
      groupId = intent.getLongExtra("io.quanorix.hashare.EXTRA_groupId", -1);

      initViews();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy so that handler work still pending for this screen is cancelled
    // once it is gone.
    AppHelper.cancelHandlerCallbacks(handler);
  }

  private void initViews() {
    mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
    mTopContentView.setTitle(R.string.Group_Name);
    mTopContentView.setTopBarColor(ResourceUtils.getColor(appContext, R.color.color_015c72));
    mTopContentView.setTitleColor(ResourceUtils.getColor(appContext, R.color.abs_white));
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    if (!TextUtils.isEmpty(groupName)) {
      mGroupNameEdit.setText(groupName);
      // Puts the cursor at the end of the prefilled name.
      Selection.setSelection(mGroupNameEdit.getText(), groupName.length());
    }
    mGroupNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        mGroupNameEditLine.setBackgroundColor(ResourceUtils.getColor(appContext,
            hasFocus ? R.color.color_primary : R.color.color_ccd9df));
      }
    });
  }

  @OnClick(R.id.confirm_btn)
  void onConfirmBtnClick() {
    final String newName = mGroupNameEdit.getText().toString();
    // Blank input never reaches the network; for example "   " trims to empty and only shows a
    // toast.
    if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
      ToastUtils.showToast(appContext, R.string.Group_name_cannot_be_empty);
    } else {
      showLoadingText(ResourceUtils.getString(appContext, R.string.Sending));

      GdpPack sendPacket = RequestFactory.renameGroup(SessionManager.currentUserId(),
          groupId, newName);

      queueShortCode(sendPacket.getSeq());
      SocketManager.getInstance().send(sendPacket, new TimeoutListener() {
        @Override public void onResponse(GdpPack response) {
          // The result message is queued before the database work, so the screen may close before
          // the local updates and events finish.
          AsyncUtils.executeBackground(new Runnable() {
            @Override public void run() {
              Analytics.onEvent(ModifyGroupNameActivity.this,"modify_group_name");
              Message msg = handler.obtainMessage(MSG_SET_NAME, newName);
              handler.sendMessage(msg);
              // update local database
              DBInterface.updateGroupName(groupId, newName);
              ContactManager.getInstance().removeGroupCache(groupId);
              // A local record of the rename whose media is JSON of the form {"groupName":
              // newName}, with msgId set to -1.
              MessageEntity messageEntity = MessageEntity.buildMessage(
                  groupId, 0x17, 0x2, 0x26, 0x26,
                  "");
              Map<String, String> content = new HashMap<>();
              content.put("groupName", StringUtils.nullToEmpty(newName));
              messageEntity.media =("" + new Gson().toJson(content));
              messageEntity.msgId = -1L;
              DBInterface.insertMessage(messageEntity);

              // Two events follow the insert: a MessageEvent carrying the stored message, then the
              // rename event with its name and session key.
              AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MODIFY_GROUP_NAME_MSG_SUCCESS,
                  messageEntity));
              // CHANGE_GROUP_NAME_SUCCESS is one shared value, so these assignments replace
              // whatever an earlier rename stored in it.
              GroupManagerEvent event = GroupManagerEvent.CHANGE_GROUP_NAME_SUCCESS;
              event.mGroupName = newName;
              event.mSessionKey = messageEntity.sessionKey;
              AppHelper.postEvent(event);
            }
          });
        }

        @Override public void onFailure(int code) {
          Message msg = handler.obtainMessage();
          // The error code travels in arg1 to the handler's check for 43.
          msg.arg1 = code;
          msg.what = MSG_FAILURE;
          handler.sendMessage(msg);
        }

        @Override public void onTimeout() {
          handler.sendEmptyMessage(MSG_TIMEOUT);
        }
      });
    }
  }

  /**
   * The caller later gets RESULT_OK under requestCode, with the new name in the extra set by
   * handleMessage.
   */
  public static void start(Activity c, String groupName, long groupId, int requestCode) {
    Intent intent = new Intent(c, ModifyGroupNameActivity.class);
    intent.putExtra("io.quanorix.hashare.EXTRA_groupName", groupName);
    intent.putExtra("io.quanorix.hashare.EXTRA_groupId", groupId);
    ActivityUtils.startActivityForResult(c, intent, requestCode);
  }
}
