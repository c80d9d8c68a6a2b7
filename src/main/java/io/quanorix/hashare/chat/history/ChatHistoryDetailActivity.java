/*
 * Lists a given set of chat history messages and lets the user jump to each one inside its
 * conversation. start() stores the list as a serializable extra; onCreate reads it back, and
 * initViews titles the screen from the first message and gives the list to a ChatHistoryAdapter. A
 * tap on a row opens ChatActivity at that message's session key and message id. Analytics hooks
 * are paired in onResume and onPause.
 */
package io.quanorix.hashare.chat.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatHistoryDetailActivity extends BaseActivity {
    public static final String EXTRA_MSG_LIST = "io.quanorix.hashare.EXTRA_msgList";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.result_Detail_listview)
    ListView mListView;

    private ArrayList<MessageEntity> messages;

    private final SessionManager sessionManager = SessionManager.getInstance();

    public static void start(Context context, ArrayList<MessageEntity> msgList) {
        Intent intent = new Intent(context, ChatHistoryDetailActivity.class);
        intent.putExtra(EXTRA_MSG_LIST, msgList);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_history_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_MSG_LIST)) {
            // The extra is cast unchecked back to the ArrayList that start() stored; a missing
            // extra leaves messages null.
            messages = (ArrayList<MessageEntity>) intent
                    .getSerializableExtra(EXTRA_MSG_LIST);
        }
        // finish() does not stop this call, so initViews() still runs when messages is null.
        if (messages == null) {
            finish();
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

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);

        // The title comes only from the first message; an empty list leaves the title unset.
        if (!CollectionUtils.isEmpty(messages)) {
            MessageEntity message = messages.get(0);
            // Category 0 uses the user name of the other party, and category 16 looks up the
            // session by key; any other category leaves the title unset.
            switch (message.category) {
                case 0: // single chat
                    mTopContentView.setTitle(ContactManager.getUserName(message.returnOtherId()));
                    break;
                case 16: // group chat
                    SessionEntity sessionEntity = sessionManager
                            .findSession(message.sessionKey);
                    // If no session matches the key, the title stays unset. An anonymous flag of 1
                    // shows a placeholder text instead of the group name.
                    if (sessionEntity != null) {
                        if (sessionEntity.getAnonymous() == 1) {
                            mTopContentView.setTitle((String) ApiConfig.PLACEHOLDER_TEXT);
                        } else {
                            mTopContentView.setTitle(ContactManager.getGroupName(sessionEntity
                                    .getPeerId()));
                        }
                    }
                    break;
            }
        }

        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ChatHistoryAdapter adapter = new ChatHistoryAdapter(appContext);
        mListView.setAdapter(adapter);
        adapter.setItems(messages);
    }

    @OnItemClick(R.id.result_Detail_listview)
    void onItemClick(int position) {
        // The size check skips positions past the end. For example, a tap at position 3 on a
        // 3-item list does nothing.
        if (messages != null && messages.size() > position) {
            MessageEntity message = messages.get(position);
            ChatActivity.startChatWithMsg(appContext, message.sessionKey, message.msgId);
        }
    }

}
