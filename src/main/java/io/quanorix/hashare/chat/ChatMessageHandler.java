/*
 * Loads one chat session's stored messages into a MessageAdapter, then pages through older and
 * newer history as the user pulls the refresh layout down or up. Database queries run on a private
 * thread pool. Their results come back as Handler messages or as a runOnUiThread task, and only
 * those paths replace the adapter's item list. loadMessages has to run first, because both paging
 * paths start from message entities already in the adapter. One SecurityPromptMessage can sit at
 * the head of the list, and once it is there no older page is requested; release stops the pool.
 */
package io.quanorix.hashare.chat;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.chat.adapter.MessageAdapter;
import io.quanorix.hashare.chat.action.ChatComponentAction;
import io.quanorix.hashare.chat.message.SecurityPromptMessage;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ViewUtils;

public final class ChatMessageHandler extends Handler {
    /**
     * Codes read by handleMessage. MSG_SHOW_MESSAGE is the only public one and no load in this
     * class sends it; the paging tasks below post the others.
     */
    public static final int MSG_SHOW_MESSAGE = 1;
    private static final int MSG_FINISH_REFRESH = 2;
    private static final int MSG_PREPEND_MESSAGES = 3;
    private static final int MSG_SHOW_SECURITY_PROMPT = 4;
    private static final int MSG_APPEND_MESSAGES = 5;

    /**
     * Marks that there is no start message; loadMessages compares startMsgId with -1
     * directly.
     */
    static final int NO_VALUE = -1;

    private final ChatMessageManager messageManager = ChatMessageManager.getInstance();
    private final SessionManager sessionManager = SessionManager.getInstance();

    private final MaterialRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final MessageAdapter adapter;
    private final ChatComponentAction componentAction;
    private final String sessionId;
    private final int chatType;
    private final long startMsgId;
    private final boolean suppressSecurityPrompt;
    /**
     * The pool has zero core threads, no upper bound and a SynchronousQueue, so each submitted
     * query goes straight to an idle thread or a new one. Loads never wait behind each other, and
     * idle threads end after 60 seconds.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    /**
     * Buffer that loadMessages clears and refills on a worker thread before handing it to the
     * adapter on the UI thread. It holds the optional prompt first, then the queried messages.
     */
    private ArrayList<MessageEntity> pendingMessages = new ArrayList<>();
    /**
     * Adapter item count taken just before a page request. The prepend and prompt branches use it
     * to pick the row to scroll to.
     */
    private int previousItemCount;
    /**
     * Ensures the prompt is added at most once. Both loadMessages and handleMessage set it.
     */
    private boolean securityPromptShown;

    /**
     * Checks all five reference arguments for null, then wires the refresh layout so that a
     * pull-down loads older messages and a pull-up loads newer ones.
     */
    public ChatMessageHandler(
            @NonNull MaterialRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull MessageAdapter adapter,
            @NonNull ChatComponentAction componentAction,
            @NonNull String sessionId,
            int chatType,
            long startMsgId,
            boolean suppressSecurityPrompt
    ) {
        Preconditions.checkNotNull(refreshLayout);
        Preconditions.checkNotNull(recyclerView);
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(componentAction);
        Preconditions.checkNotNull(sessionId);

        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.componentAction = componentAction;
        this.sessionId = sessionId;
        this.chatType = chatType;
        this.startMsgId = startMsgId;
        this.suppressSecurityPrompt = suppressSecurityPrompt;

        this.refreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadPreviousMessages();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreMessages();
            }
        });
    }

    /**
     * Runs on the Looper this Handler was created with. Each list-changing branch builds a fresh
     * list and passes it to setItems instead of editing the adapter's current list.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case MSG_SHOW_MESSAGE:
                MessageEntity entity = (MessageEntity)msg.obj;
                componentAction.showMessage(entity);
                break;

            case MSG_FINISH_REFRESH:
                refreshLayout.finishRefresh();
                break;

            case MSG_PREPEND_MESSAGES:
                refreshLayout.finishRefresh();
                ArrayList<Object> older = new ArrayList<>();
                older.addAll((List<MessageEntity>)msg.obj);
                older.addAll(adapter.getItems());
                adapter.setItems(older);
                // With previousItemCount 10 and a page of 5, the adapter now holds 15 items, so
                // this scrolls to 15 - 10 + 1 = 6. That is one past index 5, where the old first
                // item now sits.
                componentAction.scrollToItem(adapter.getItemCount() - previousItemCount + 1);
                break;

            case MSG_SHOW_SECURITY_PROMPT:
                refreshLayout.finishRefresh();
                // The spinner is stopped even when the prompt is suppressed or already inserted,
                // so a pull-down always ends.
                if (suppressSecurityPrompt || securityPromptShown) break;

                securityPromptShown = true;
                ArrayList<Object> withPrompt = new ArrayList<>();
                withPrompt.add(new SecurityPromptMessage());
                withPrompt.addAll(adapter.getItems());

                adapter.setItems(withPrompt);
                // When previousItemCount was taken by the same pull, the count is now previous +
                // 1, so this scrolls to index 2.
                componentAction.scrollToItem(adapter.getItemCount() - previousItemCount + 1);
                break;

            case MSG_APPEND_MESSAGES:
                ArrayList<Object> newer = new ArrayList<>();
                newer.addAll(adapter.getItems());
                newer.addAll((List<MessageEntity>)msg.obj);

                adapter.setItems(newer);
                // The newer page goes after the current items, and pull-up loading is switched
                // back on.
                refreshLayout.setLoadMore(true);
                break;

            default:
                break;
        }
    }

    /**
     * Clears this Handler's queued work through AppHelper, then stops the pool. shutdownNow
     * interrupts running queries, and any later execute call on this pool throws
     * RejectedExecutionException.
     */
    void release() {
        AppHelper.cancelHandlerCallbacks(this);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Fills the first screen. On a worker thread it reads either the messages from startMsgId or
     * the latest 20, zeroes the session's unread count and builds pendingMessages. On the UI
     * thread it installs them, scrolls, restores the draft and may mark the session read.
     */
    public void loadMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SessionEntity session = sessionManager.findSession(sessionId);
                List<MessageEntity> messages = null;
                if (session != null) {
                    // -1 is NO_VALUE. Without a start message, the 20 most recent rows are read
                    // instead.
                    if (startMsgId != -1) {
                        messages = (ArrayList<MessageEntity>) messageManager.queryMessagesByPeer(sessionId, Long.valueOf(startMsgId));
                    } else {
                        messages = messageManager.queryRecentMessages(sessionId, 20);
                    }

                    //进入聊天将消息未读数置0
                    session.setUnreadNum(0);
                }

                // Called even when no session row was found, so the message manager is keyed to
                // this id in every case.
                messageManager.setSessionKey(sessionId);
                pendingMessages.clear();

                // Fewer than 20 rows, or none, puts the prompt at the head now. With 7 messages
                // the list becomes the prompt plus 7, or 8 items. With 20 rows the prompt waits
                // until a pull-down finds nothing older.
                if (!suppressSecurityPrompt && (messages == null || messages.size() < 20) && !securityPromptShown) {
                    securityPromptShown = true;
                    pendingMessages.add(new SecurityPromptMessage());
                }

                if (!CollectionUtils.isEmpty(messages)) {
                    pendingMessages.addAll(messages);
                }

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems((ArrayList) pendingMessages);
                        ViewUtils.setClickInterval(recyclerView, 100L);

                        // Opening at a given message shows the list from the top. A normal open
                        // shows the newest messages.
                        if (startMsgId == -1) {
                            componentAction.scrollToLatest();
                        } else {
                            componentAction.scrollToTop();
                        }

                        componentAction.restoreDraft();

                        // A read mark is only considered in chat types 1 and 3. It is sent only
                        // when the newest item is a message from another user that asks for a read
                        // confirm.
                        if (shouldSendReadConfirm()) {
                            int lastIndex = adapter.getItemCount() - 1;
                            Object lastItem = adapter.getItems().get(lastIndex);

                            if (lastItem != null && lastItem instanceof MessageEntity) {
                                MessageEntity last = (MessageEntity) lastItem;
                                if (!LoginManager.isCurrentUser(last.fromId) && last.isSendMsgReadConfirm()) {
                                    sessionManager.markRead(sessionId);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Guards the index lookup in loadMessages: with zero items, lastIndex would be -1.
     */
    private boolean shouldSendReadConfirm() {
        return adapter.getItemCount() > 0 && (chatType == 1 || chatType == 3);
    }

    /**
     * Handles a pull-down on a worker thread. It finds the first message entity in the adapter and
     * asks for a page before its id. The result comes back as exactly one handler message: finish
     * refresh for an empty adapter, the prompt when the top is already the prompt or no page
     * returns, or a prepend carrying the page.
     */
    private void loadPreviousMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() == 0) {
                    sendEmptyMessage(MSG_FINISH_REFRESH);
                    return;
                } else {
                    // Recorded before querying so the prepend and prompt branches can compute
                    // their scroll target.
                    previousItemCount = adapter.getItemCount();
                }

                int index = 0;
                Object firstItem;
                // Skips leading items that are not MessageEntity. SecurityPromptMessage is stored
                // as a MessageEntity, so the prompt is found here when it is present.
                do {
                    firstItem = adapter.getItems().get(index);
                    ++index;
                } while (!(firstItem instanceof MessageEntity));

                MessageEntity first = (MessageEntity)firstItem;
                // A prompt on top means securityPromptShown is already set, so the handler only
                // stops the spinner and no query runs.
                if (first instanceof SecurityPromptMessage) {
                    sendEmptyMessage(MSG_SHOW_SECURITY_PROMPT);
                    return;
                }

                // Fetches up to MsgConstant.PAGE_LIMIT messages from the first shown id, for the
                // handler to put in front of the list. Null and empty results both lead to the
                // prompt.
                ArrayList<MessageEntity> messages = messageManager.queryMessagesFromId(sessionId, first.getMsgId().longValue(), MsgConstant.PAGE_LIMIT);
                if (messages == null || messages.isEmpty()) {
                    sendEmptyMessage(MSG_SHOW_SECURITY_PROMPT);
                } else {
                    Message message = obtainMessage();
                    message.obj = messages;
                    message.what = MSG_PREPEND_MESSAGES;
                    sendMessage(message);
                }
            }
        });
    }

    /**
     * Handles a pull-up on the listener's thread. It stops the load-more spinner at once, finds
     * the last message entity by scanning back from the end, and only then queries the pool. An
     * empty adapter, or one with no message entity, returns without a query.
     */
    private void loadMoreMessages() {
        refreshLayout.finishRefreshLoadMore();

        previousItemCount = adapter.getItemCount();
        int index = previousItemCount;
        Object first = null;
        // Walks back from the end. With items [prompt, A, B] it reads index 2 and stops at B.
        while (index > 0 && !(first instanceof MessageEntity)) {
            first = adapter.getItems().get(--index);
        }
        if (!(first instanceof MessageEntity)) {
            return;
        }

        MessageEntity last = (MessageEntity)first;
        final Long msgId = last.getMsgId();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Fetches up to PAGE_LIMIT messages after the last shown id, for appending.
                List<MessageEntity> so = messageManager.queryMessagesByPeerFrom(sessionId, msgId, MsgConstant.PAGE_LIMIT);
                // No newer messages: only the refresh is finished, and no prompt is added.
                if (CollectionUtils.isEmpty(so)) {
                    sendEmptyMessage(MSG_FINISH_REFRESH);
                    return;
                }

                Message message = obtainMessage();
                message.obj = so;
                message.what = MSG_APPEND_MESSAGES;
                sendMessage(message);
            }
        });
    }
}
