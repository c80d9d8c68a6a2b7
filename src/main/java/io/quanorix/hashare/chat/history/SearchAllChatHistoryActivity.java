/*
 * Searches local chat messages or contacts by keyword and lists the hits grouped by conversation.
 * The search type comes from the launching intent. Typing only records the keyword, and the search
 * runs when the top bar's right button is pressed. search() queries on a background thread and
 * groups the hits into a map keyed by a prefix plus a peer id. It posts that map to the handler,
 * which stores it in resultMap and passes it to the adapter on the UI thread. Tapping a row opens
 * ChatHistoryDetailActivity with that group's messages.
 */
package io.quanorix.hashare.chat.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SearchAllChatHistoryActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.result_list_view)
    ListView mResultListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private EditText searchEdit;
    private ChatHistoryAdapter2 resultAdapter;

    /**
     * 搜索关键词
     */
    private String keyword;

    private static final int TYPE_LOCAL_MESSAGE = 0;

    private static final int TYPE_LOCAL_CONTACT = 1;

    /**
     * MSG_SHOW_RESULT carries the grouped map in obj, and MSG_SHOW_EMPTY carries nothing.
     */
    private static final int MSG_SHOW_RESULT = 1;
    private static final int MSG_SHOW_EMPTY = 2;

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_CONTACT = 1;

    /**
     * When the extra is missing, getIntExtra returns -1, which matches neither type. search() then
     * builds an empty list and posts MSG_SHOW_EMPTY.
     */
    public static final String EXTRA_SEARCH_TYPE = "io.quanorix.hashare.EXTRA_searchChatHistoryType";

    private int searchType;

    /**
     * Replaced with a new list at the start of every search and used only inside that background
     * runnable.
     */
    private List<MessageEntity> messageResults;

    /**
     * 按前缀加ID分组的搜索结果
     */
    private Map<String, List<MessageEntity>> resultMap = new HashMap<String, List<MessageEntity>>();

    private final ChatMessageManager chatManager = ChatMessageManager.getInstance();
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();

    /**
     * The prefixes keep three kinds of result apart in one map: peer id 42 gives "0_42" as a
     * contact, "1_42" as a one-to-one chat and "2_42" as a group.
     */
    public static final String PREFIX_CONTACT = "0_";
    public static final String PREFIX_SINGLE = "1_";
    public static final String PREFIX_GROUP = "2_";

    /**
     * search() builds the groups on a background thread. View changes are posted here so they run on
     * the thread that created the handler, which is the one that built the activity.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RESULT: {
                    // onItemClick reads this same field, so a tap looks up keys in the map that
                    // was just passed to the adapter.
                    resultMap = (Map<String, List<MessageEntity>>) msg.obj;
                    mEmptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.VISIBLE);
                    resultAdapter.setData(resultMap);
                }
                break;

                case MSG_SHOW_EMPTY: {
                    mResultListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_all_chat_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The screen closes before any views are set up when there is no intent.
        searchType = intent.getIntExtra(EXTRA_SEARCH_TYPE, -1);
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
    protected void onDestroy() {
        super.onDestroy();
        // search() may still post to the handler from its background thread after the activity is
        // gone, so the handler's callbacks are cancelled here through AppHelper.
        AppHelper.cancelHandlerCallbacks(handler);
    }

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopContentView.showSearch(R.string.Search_for_messages_or_users);
        mTopContentView.addSearchTextWatcher(this);

        mTopContentView.setRightButton(R.drawable.ic_search);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts only from this button; an empty keyword does nothing, and
                // afterTextChanged never starts one.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopContentView.getTopCenterContainer()
                .getLayoutParams();
        // LayoutParams margins are in pixels, so this 80 is not scaled for screen density.
        layoutParams.rightMargin = 80;

        searchEdit = mTopContentView.getTopSearchEdit();

        resultAdapter = new ChatHistoryAdapter2();
        mResultListView.setAdapter(resultAdapter);
    }

    @OnItemClick(R.id.result_list_view)
    void onItemClick(int position) {
        // Positions are mapped to keys by walking resultMap's key set in the HashMap's iteration
        // order. The key list is rebuilt on every tap.
        Set<String> result = resultMap.keySet();
        List<String> keys = new ArrayList<>();
        for (String s : result) {
            keys.add(s);
        }
        if (resultMap == null || keys.isEmpty()) {
            return;
        }
        // The cast to ArrayList holds because search() only stores ArrayList instances in the map.
        ChatHistoryDetailActivity.start(appContext, (ArrayList<MessageEntity>) resultMap.get(keys.get(position)));
    }

    private void search(final String keyword) {
        // The soft keyboard is hidden before the background query starts.
        LocaleInputUtils.hideSoftInput(appContext, searchEdit);
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                List<UserEntity> userResults;
                messageResults = new ArrayList<>();
                if (searchType == TYPE_MESSAGE) {
                    // Message search goes through ChatMessageManager alone. Contact search merges
                    // three database queries into one list.
                    messageResults = chatManager.queryMessagesByTag(keyword);
                } else if (searchType == TYPE_CONTACT) {
                    // 匹配的本地联系人作为单独的结果项
                    userResults = DBInterface.searchUsersByName(keyword);
                    if (!CollectionUtils.isEmpty(userResults)) {
                        int userlen = userResults.size();
                        MessageEntity item;
                        for (int i = 0; i < userlen; i++) {
                            // Each matching user becomes a synthetic MessageEntity with category
                            // 147 and fromId set to the user's peerId, so contacts go through the
                            // same grouping as messages.
                            item = new MessageEntity();
                            item.fromId = userResults.get(i).peerId;

                            item.category = 147;
                            messageResults.add(item);
                        }
                    }
                    // A null result from either query adds nothing, and the contact results
                    // already in the list are kept.
                    List<MessageEntity> rollupMessages = DBInterface.searchFilteredMessages(keyword);
                    if (rollupMessages != null) {
                        messageResults.addAll(rollupMessages);
                    }

                    List<MessageEntity> type500Message = DBInterface.searchMessagesOfType16(keyword);
                    if (type500Message != null) {
                        messageResults.addAll(type500Message);
                    }
                }
                // This returns before a new map is built, so the previous groups stay in resultMap
                // while the list is hidden.
                if (CollectionUtils.isEmpty(messageResults)) {
                    handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                    return;
                }
                // A new map is filled on this background thread and handed to the UI thread, which
                // stores it in the field read by handleMessage and onItemClick.
                final Map<String, List<MessageEntity>> resultMap = new HashMap<String, List<MessageEntity>>();
                MessageEntity messageItem;
                String key;
                // Category 0 and 16 messages are appended to the group for their key, which is
                // created the first time the key appears. Category 147 replaces any group with the
                // same key. Other categories are dropped.
                int len = messageResults.size();
                for (int i = 0; i < len; i++) {
                    messageItem = messageResults.get(i);
                    List<MessageEntity> result;
                    switch (messageItem.category) {
                        case 0: {
                            key = PREFIX_SINGLE + messageItem.returnOtherId();
                            if (resultMap.containsKey(key)) {
                                result = resultMap.get(key);
                                result.add(messageItem);
                            } else {
                                result = new ArrayList<>();
                                result.add(messageItem);
                                resultMap.put(key, result);
                            }
                        }
                        break;
                        case 16: {
                            // Group messages whose session or group is not found locally are
                            // skipped by continuing the loop. If every hit is skipped this way, an
                            // empty map is posted with MSG_SHOW_RESULT instead of MSG_SHOW_EMPTY.
                            SessionEntity sessionEntity = sessionManager.findSession(messageItem.sessionKey);
                            if (sessionEntity == null) {
                                continue;
                            }
                            GroupEntity groupEntity = contactManager.getGroup(sessionEntity.getPeerId());
                            if (groupEntity == null) {
                                continue;
                            }
                            key = PREFIX_GROUP + groupEntity.peerId;
                            if (resultMap.containsKey(key)) {
                                result = resultMap.get(key);
                                result.add(messageItem);
                            } else {
                                result = new ArrayList<>();
                                result.add(messageItem);
                                resultMap.put(key, result);
                            }
                        }
                        break;
                        case 147: {
                            key = PREFIX_CONTACT + messageItem.fromId;
                            // The group is created fresh each time, so if two contact entries
                            // shared peer id 7, both would map to "0_7" and only the later one
                            // would remain.
                            result = new ArrayList<>();
                            result.add(messageItem);
                            resultMap.put(key, result);
                        }
                        break;
                        default:
                            break;
                    }
                }

                // obtainMessage targets the handler, so the map is received on the handler's
                // thread rather than this background one.
                handler.obtainMessage(MSG_SHOW_RESULT, resultMap).sendToTarget();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only records the keyword. Clearing the field hides both the list and the empty view but
        // leaves resultMap unchanged.
        keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            mEmptyView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
        }
    }

    /**
     * 启动搜索聊天记录
     *
     * @param searchType 搜索类型(0:消息，1：联系人)
     */
    public static void start(Context context, int searchType) {
        Intent intent = new Intent(context, SearchAllChatHistoryActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Starts the screen in message search.
     */
    public static void start(Context context) {
        start(context, TYPE_MESSAGE);
    }

}
