/*
 * Lets the user choose where to forward a message: an existing session, or a buddy or group picked
 * in another activity. The message comes from an intent extra, and the share flag only changes the
 * title. Sessions are loaded in the background with hidden ones removed, then the list and a
 * header with buddy and group entries are built on the UI thread. Every route produces a session
 * key and ends in forwardToSession, which shows a confirm dialog. On confirm, the dialog rewrites
 * the message's addressing, clears its ids, posts a MessageWrapper event and finishes the
 * activity. Without a message, forwardToSession does nothing.
 */
package io.quanorix.hashare.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.ChooseBuddyActivity;
import io.quanorix.hashare.contact.group.ChooseGroupActivity;
import io.quanorix.hashare.login.LoginManager;

import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChooseSessionActivity extends BaseActivity {

    public static final String EXTRA_MSG_KEY = "io.quanorix.hashare.EXTRA_paramMsg";
    public static final String EXTRA_SHARE_KEY = "io.quanorix.hashare.EXTRA_isShare";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.session_list)
    ListView mSessionList;

    private MessageEntity forwardMessage;
    private boolean shareMode;
    /**
     * Request code for the buddy picker; the group picker uses the literal 110, and
     * onActivityResult switches on both.
     */
    public static final int REQUEST_CODE_CHOOSE_BUDDY = 109;
    /**
     * Held so onDestroy can dismiss a dialog still on screen; each forwardToSession call replaces
     * it.
     */
    private AlertDialog2 forwardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_MSG_KEY)) {
                forwardMessage = (MessageEntity) intent.getSerializableExtra(EXTRA_MSG_KEY);
            }

            // Defaults to false; start() never puts this extra, so only intents built elsewhere
            // can turn on share mode.
            shareMode = intent.getBooleanExtra(EXTRA_SHARE_KEY, false);
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_session;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (forwardDialog != null) {
            forwardDialog.dismiss();
        }
    }

    private void initViews() {
        mTopContentView.setTitle(shareMode ? R.string.Select : R.string.forward);
        mTopContentView.setTopLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sessions load off the UI thread; every view change happens inside the runOnUiThread
        // block below.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List sessions = SessionManager.getInstance().loadAllSessions();

                SessionManager.removeHiddenSessions(sessions);

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View headerView = LayoutInflater.from(appContext).inflate(R.layout.header_choose_session, null);
                        TextView chooseFriends = (TextView) headerView.findViewById(R.id.choose_friend_part);
                        chooseFriends.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseBuddyActivity.startForResult(ChooseSessionActivity.this, REQUEST_CODE_CHOOSE_BUDDY);
                            }
                        });
                        TextView chooseGroups = (TextView) headerView.findViewById(R.id.choose_group_part);
                        chooseGroups.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseGroupActivity.start(ChooseSessionActivity.this, 110);
                            }
                        });

                        // Added before setAdapter, which older ListView versions require; the
                        // header takes list position 0.
                        mSessionList.addHeaderView(headerView);

                        final SessionListAdapter adapter = new SessionListAdapter();
                        mSessionList.setAdapter(adapter);
                        adapter.setSessions(sessions);

                        mSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Subtracts 1 to skip the header, so tapping the first session
                                // (position 1) reads adapter item 0.
                                SessionEntity sessionEntity = (SessionEntity) adapter.getItem(position - 1);
                                String sessionKey = "";
                                if (sessionEntity != null) {
                                    sessionKey = sessionEntity.getSessionKey();
                                    forwardToSession(sessionKey);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void forwardToSession(final String sessionKey) {
        if (forwardMessage != null && !TextUtils.isEmpty(sessionKey)) {
            // Type 1 names the peer from users and type 2 from groups, matching the buildKey types
            // used in onActivityResult; any other type leaves the name empty.
            final int type = SessionManager.peerType(sessionKey);
            final long peerIdToUse = SessionManager.peerId(sessionKey);

            String peerName = "";
            switch (type) {
                case 1:
                    peerName = ContactManager.getUserName(peerIdToUse);
                    break;
                case 2:
                    peerName = ContactManager.getGroupName(peerIdToUse);
                    break;
            }

            final String peerNameToUse = peerName;

            forwardDialog = DialogFactory.createDialogWithTwoButtons(this,
                    ResourceUtils.getString(appContext, R.string.Sure_To_Forward_Message) + " " + peerName + " ?",
                    EmojiParser.getInstance().parse(forwardMessage.getMessageDisplay().trim()),
                    ResourceUtils.getString(appContext, R.string.Confirm),
                    ResourceUtils.getString(appContext, R.string.Cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An unknown type (0) or an id below 1 closes the dialog without
                            // forwarding.
                            if (type == 0 || peerIdToUse < 1L) {
                                return;
                            }

                            // Turns the stored message into a new outgoing one: current time, the
                            // chosen peer and session, and the logged-in user as sender when there
                            // is one.
                            forwardMessage.setTime(DateUtils.currentTimeMillis());
                            forwardMessage.setPeerName(peerNameToUse);
                            forwardMessage.setSessionKey(sessionKey);
                            forwardMessage.setToId(peerIdToUse);

                            UserEntity loginUser = LoginManager.getCurrentUser();
                            if (loginUser != null) {
                                forwardMessage.setFromId(loginUser.getPeerId());
                            }

                            // Both ids are cleared, so the posted message carries none of the
                            // original's identifiers.
                            forwardMessage.setMsgId(null);
                            forwardMessage.setId(null);
                            SessionManager.updateCategory(forwardMessage, type);
                            MessageWrapper messageWrapper = new MessageWrapper(forwardMessage, 2);
                            // Sending is left to whatever subscribes to MessageWrapper events;
                            // this screen then closes.
                            AppHelper.postEvent(messageWrapper);

                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    }
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. A picked buddy becomes a type-1 key and a
        // picked group a type-2 key, and both go through the same confirm dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_BUDDY:
                    UserEntity user = (UserEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_user");
                    if (user != null) {
                        forwardToSession(SessionManager.buildKey(user.getPeerId(), 1));
                    }
                    break;
                case 110:
                    GroupEntity group = (GroupEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_group");
                    if (group != null) {
                        forwardToSession(SessionManager.buildKey(group.getPeerId(), 2));
                    }
            }
        }
    }

    /**
     * Only the message extra is set, so the screen opens in forward mode with shareMode false.
     */
    public static void start(Context context, MessageEntity paramMsg) {
        Intent intent = new Intent(context, ChooseSessionActivity.class);
        intent.putExtra(EXTRA_MSG_KEY, paramMsg);
        ActivityUtils.startActivity(context, intent);
    }

}
