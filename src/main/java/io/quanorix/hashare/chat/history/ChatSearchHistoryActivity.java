/*
 * Searches the text of one chat session's messages and shows both the latest messages and keyword
 * hits. On creation, a background task loads recent messages into a RecyclerView that cannot be
 * scrolled. Typing only records the keyword; the search runs when the right top-bar button is
 * tapped. The search queries ChatMessageManager on a background thread, turns the hits into
 * SearchHistoryEntity rows and posts them to the main-thread handler, which switches between the
 * recent list, the result list and the empty view. Clearing the search text returns to the recent
 * messages, and tapping a result opens ChatActivity at that message.
 */
package io.quanorix.hashare.chat.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.adapter.MessageAdapter;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.search.SearchHistoryEntity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.uxkit.baseui.adapter.WrapContentLinearLayoutManager;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatSearchHistoryActivity extends BaseActivity implements TextWatcher {
    /**
     * These are the handler codes posted by the background tasks. Every one hides the loading
     * indicator, and MSG_NO_KEYWORD does nothing else.
     */
    private static final int MSG_NO_KEYWORD = 1;
    private static final int MSG_SEARCH_DONE = 2;
    private static final int MSG_SEARCH_RESULTS = 3;
    private static final int MSG_SEARCH_EMPTY = 4;
    private static final int MSG_SEARCH_ERROR = 5;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.search_result_listview)
    ListView mSearchResultListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.message_list)
    RecyclerView mRecyclerView;

    private String sessionKey;
    private MessageAdapter recyclerAdapter;
    /**
     * Holds the recent messages. The background load in initViews writes it, and the handler reads
     * it on MSG_SEARCH_DONE.
     */
    private ArrayList<MessageEntity> messages;

    /**
     * Holds the current result rows. MSG_SEARCH_RESULTS replaces it, clearSearchResults() empties
     * it, and onItemClick indexes it, so its positions must match the rows resultAdapter shows.
     */
    private List<SearchHistoryEntity> searchResults = new ArrayList<>();
    private SearchHistoryAdapter resultAdapter;
    private EditText searchEdit;

    /**
     * Holds the latest search text. afterTextChanged sets it on every edit, and it is read both on
     * the UI thread and by the search's background task.
     */
    private String keyword;

    private final ChatMessageManager messageRepository = ChatMessageManager
            .getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Called before the switch, so the loading indicator is hidden for every code,
            // including codes that change no views.
            dismissLoading();

            switch (msg.what) {
                case MSG_SEARCH_EMPTY:
                case MSG_SEARCH_ERROR:
                    mRecyclerView.setVisibility(View.GONE);
                    mSearchResultListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    break;
                case MSG_SEARCH_DONE:
                    // The list is passed as a raw List to fit the adapter's parameter type, and
                    // the view then scrolls to the bottom.
                    recyclerAdapter.setMessages((List) messages);
                    recyclerAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(recyclerAdapter.getItemCount() + 1);
                    break;
                case MSG_SEARCH_RESULTS:
                    searchResults = (List<SearchHistoryEntity>) msg.obj;
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mSearchResultListView.setVisibility(View.VISIBLE);
                    // Null or empty results still switch to the result list but leave the
                    // adapter's rows as they were.
                    if (searchResults == null || searchResults.isEmpty()) {
                        break;
                    }
                    resultAdapter.setItems(searchResults);
                    break;
            }
        }
    };

    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, ChatSearchHistoryActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_search_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not end this call; initViews() still runs when the key is missing or
        // empty.
        sessionKey = getIntent().getStringExtra(
                "io.quanorix.hashare.EXTRA_sessionKey");
        if (TextUtils.isEmpty(sessionKey)) {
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.cancelHandlerCallbacks(handler);
    }

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.showSearch(R.string.Search);
        mTopContentView.addSearchTextWatcher(this);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setRightText(R.string.Search);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword does nothing. The search starts only from this button, never
                // while typing.
                if (!TextUtils.isEmpty(keyword)) {
                    showLoading();

                    LocaleInputUtils.hideSoftInput(
                            appContext,
                            searchEdit);

                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // keyword is read again on the background thread and may have been
                            // cleared since the tap. In that case MSG_NO_KEYWORD only hides the
                            // loading indicator.
                            if (TextUtils.isEmpty(keyword)) {
                                handler.sendEmptyMessage(MSG_NO_KEYWORD);
                                return;
                            }

                            List<MessageEntity> list = messageRepository
                                    .queryMessagesByKeyword(sessionKey,
                                            keyword);

                            // A null list posts MSG_SEARCH_EMPTY and an empty list posts
                            // MSG_SEARCH_ERROR. The handler treats both the same and shows the
                            // empty view.
                            if (list == null) {
                                handler.sendEmptyMessage(MSG_SEARCH_EMPTY);
                                return;
                            }
                            if (list.isEmpty()) {
                                handler.sendEmptyMessage(MSG_SEARCH_ERROR);
                                return;
                            }

                            // A new list is filled on this background thread and handed to the
                            // UI thread, which stores it in the field read by onItemClick.
                            final List<SearchHistoryEntity> searchResults = new ArrayList<>();

                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                SearchHistoryEntity entity = new SearchHistoryEntity();

                                MessageEntity messageEntity = list.get(i);
                                entity.content = messageEntity.content;
                                entity.time = messageEntity.time;
                                // id holds a peer id. When the message's fromId equals the
                                // logged-in user id, the current user's peer id from LoginManager
                                // is used for the lookup; otherwise the sender's from id is.
                                entity.id = contactManager
                                        .getUser(
                                                isCurrentUser(messageEntity
                                                        .fromId) ? LoginManager
                                                        .getCurrentUserOrNew()
                                                        .getPeerId()
                                                        : messageEntity
                                                        .getFromId())
                                        .peerId;
                                entity.msgId = messageEntity.msgId;
                                searchResults.add(entity);
                            }

                            // The list travels as msg.obj to the handler, which replaces the
                            // searchResults field with it on the main thread.
                            handler.obtainMessage(MSG_SEARCH_RESULTS, searchResults).sendToTarget();
                        }
                    });
                }
            }
        });

        searchEdit = mTopContentView.getTopSearchEdit();
        resultAdapter = new SearchHistoryAdapter(appContext);
        mSearchResultListView.setAdapter(resultAdapter);

        recyclerAdapter = new MessageAdapter();
        mRecyclerView.setAdapter(recyclerAdapter);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallow move events so the recent message list cannot be scrolled
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Requests recent messages with a count of 10. Only a non-empty result is posted,
                // so otherwise the RecyclerView stays empty and no handler message arrives.
                messages = messageRepository.queryRecentMessages(sessionKey, 10);
                if (messages != null && !messages.isEmpty()) {
                    handler.sendEmptyMessage(MSG_SEARCH_DONE);
                }
            }
        });
    }

    @OnItemClick(R.id.search_result_listview)
    void onItemClick(int position) {
        // position indexes searchResults directly, so the list must be the one resultAdapter was
        // last given.
        ChatActivity.startChatWithMsg(
                appContext,
                sessionKey,
                searchResults.get(position).msgId
        );
    }

    private void clearSearchResults() {
        // Acts only when the search text is now empty: it clears the results and switches from the
        // result list or empty view back to the recent messages. Non-empty text leaves the display
        // as it is until the next search.
        if (TextUtils.isEmpty(keyword)) {
            if (searchResults != null && resultAdapter != null) {
                searchResults.clear();
                resultAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                mSearchResultListView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares against the logged-in user id from LoginManager, read again on each call.
     */
    private boolean isCurrentUser(long id) {
        LoginManager mLoginManager = LoginManager.getInstance();
        return mLoginManager.getUserId() == id;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit. It records the text and may reset the view, but it never starts a
        // search.
        keyword = s.toString();
        clearSearchResults();
    }
}
