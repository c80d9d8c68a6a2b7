/*
 * Entry point for shares arriving from other apps. handleIntent picks a parser by action and MIME
 * prefix and fills a fresh InShareEntity. When the user is logged in, it opens a dialog listing
 * sessions that are loaded on a background thread. Picking a session shows a loading view and
 * passes the entity to ShareSender. Main-thread EventBus handlers, registered in the constructor
 * and removed only by release, update the loading text from download and upload progress. When a
 * send result arrives, they either open the chosen chat or show an error toast.
 */
package io.quanorix.hashare.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.session.SessionListAdapter;
import io.quanorix.hashare.session.SessionManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.annotation.WorkerThread;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.net.http.Reply;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.LoadingView2;
import lorraro.uxkit.widget.ToastUtils;

//分享的入口
public final class ShareIntentHandler {

    public static final String EXTRA_IN_SHARE_ENTITY = "io.quanorix.hashare.EXTRA_inShareEntity";

    private final Context appContext = Lorraro.getAppContext();

    /**
     * Held weakly so the handler does not keep a finished activity alive; getActivity returns null
     * once it is gone.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Replaced by every handleIntent call and cleared by resetState and release. The progress
     * handlers ignore events while it is null.
     */
    private InShareEntity shareEntity;

    /**
     * Set when a session is picked and cleared after a result event. MessageEvents are ignored
     * while it is empty.
     */
    private String sessionKey; //会话 Key

    private LoadingView2 progressView;
    private AlertDialog sessionDialog;

    public static ShareIntentHandler create(Activity activity,InShareEntity inShareEntity,LoadingView2 loadingView2) {

        return new ShareIntentHandler(activity,inShareEntity,loadingView2);
    }

    /**
     * Registering here means every instance must later call release, or EventBus keeps a reference
     * to it.
     */
    private ShareIntentHandler(@NonNull Activity activity,InShareEntity inShareEntity,LoadingView2 loadingView2) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(loadingView2);
        this.activityRef = new WeakReference<>(activity);
        this.shareEntity=inShareEntity;
        this.progressView=loadingView2;
        AppHelper.registerEventBus(this);
    }

    public void handleIntent(Intent intent, boolean isLogin) {
        if (intent == null) {
            return;
        }
        String type = intent.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Starts a new entity on every call, replacing the one passed to create.
        shareEntity = new InShareEntity();
        ShareParser parser = null;
        // Only ACTION_SEND with text, image or video and ACTION_SEND_MULTIPLE with images get a
        // parser.
        switch (intent.getAction()) {
            case Intent.ACTION_SEND:
                shareEntity.isShare = true;
                if (type.startsWith("image/")) { // Photo in share
                    parser = new ImageShareParser();
                } else if (type.startsWith("video/")) { // Video in share
                    parser = new VideoShareParser();
                } else if (type.startsWith("text/")) { // Text or a link in share
                    parser = new TextShareParser();
                }

                break;
            case Intent.ACTION_SEND_MULTIPLE:
                shareEntity.isShare = true;
                if (type.startsWith("image/")) { // Photos in share
                    parser = new MultiImageShareParser();
                }

                break;
        }

        // With no parser (for example ACTION_SEND with "application/pdf"), the entity stays
        // non-null with type 0. The picker still opens, and ShareSender.send falls to its default
        // case and sends nothing.
        if (parser != null) {
            boolean succ = parser.parse(intent, shareEntity, getActivity());
            // A failed parse nulls the entity, so getShareEntity returns null and no picker is
            // shown.
            if (!succ) {
                shareEntity = null;
            }
        }
        // When isLogin is false, the parsed entity is kept so the caller can fetch it through
        // getShareEntity.
        if (shareEntity != null && isLogin) {
            showSessionPicker();
        }
    }

    /**
     * What handleIntent read, or null when nothing could be read.
     */
    public InShareEntity getShareEntity() {
        return shareEntity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null || TextUtils.isEmpty(sessionKey)) {
            return;
        }
        if (!TextUtils.isEmpty(sessionKey)
                && 3 == SessionManager.peerType(sessionKey)) {
            // 类型为 3 的会话不做任何处理
            return;
        }
        // Runs before the switch, so the loading view and dialog are cleared for every event type.
        // This includes the DEFAULT event ShareSender posts for an oversized video.
        resetState();
        switch (event.type) {
            case MSG_SEND_SUCCESS:
            case IMAGE_MSG_SEND_SUCCESS:
            case LINK_MSG_SEND_SUCCESS:
            case VIDEO_MSG_SEND_SUCCESS:
                // Any success kind opens the chat of the session the user picked.
                ChatActivity.startChat(appContext, sessionKey);
                break;
            case MSG_SEND_FAILED:
                final int msgId = R.string.Failure;
                 // A failure carrying number 1 shows the file-size toast instead of the generic
                 // failure message.
                 if (event.number == 1) {
                     ToastUtils.showToast(appContext, R.string.File_Too_Large);
                     break;
                 }
                ToastUtils.showToast(appContext, msgId);
                break;
        }
        // Cleared so later MessageEvents are ignored until another session is picked.
        sessionKey = "";
    }

    /**
     * Shows download progress only for the file this share uses. reply.body must equal the first
     * image path or the video path, and reply.code is shown as a percentage. For example, code 40
     * shows "40%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(Reply reply) {
        if (reply == null || shareEntity == null) {
            return;
        }
        switch (shareEntity.type) {
            case InShareEntity.IN_SHARE_SINGLE_IMG: // single img
            case InShareEntity.IN_SHARE_MULTIPLE_IMG:
                if (shareEntity.imgUrls != null && !shareEntity.imgUrls.isEmpty()) {
                    // For multiple images, only the first path is matched, so progress for the
                    // other images is not shown.
                    String path = shareEntity.imgUrls.get(0);
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(reply.body) || !path.equals(reply.body)) {
                        break;
                    }
                    progressView.updateLoadingText(reply.code + "%", false);
                }
                break;
            case InShareEntity.IN_SHARE_VIDEO_TYPE: // video
                if (!TextUtils.isEmpty(shareEntity.videoUrl)
                        && !TextUtils.isEmpty(reply.body)
                        && shareEntity.videoUrl.equals(reply.body)) {
                    progressView.updateLoadingText(reply.code + "%", false);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageMessageEvent(ImageMessage msg) {
        if (msg == null || shareEntity == null) {
            return;
        }
        // Shows the upload percent of any ImageMessage posted while a share is active, without
        // checking that it belongs to this share.
        progressView.updateLoadingText(msg.getUploadPercent() + "%", false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoMessageEvent(VideoMessage msg) {
        if (msg == null || shareEntity == null) {
            return;
        }
         progressView.updateLoadingText(msg.getUploadPercent() + "%", false);

    }

    /**
     * The dialog is shown right away and its list is filled later, once loadSessions finishes on a
     * background thread.
     */
    public void showSessionPicker() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View latestRoot = LayoutInflater.from(appContext).inflate(R.layout.latest_session_layout, null);
        latestRoot.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area only closes the dialog; the share entity is kept.
                dismissDialog();
            }
        });
        final ListView listView = (ListView) latestRoot.findViewById(R.id.latest_session_lv);
        final SessionListAdapter adapter = new SessionListAdapter();

        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                loadSessions(adapter, listView);
            }
        });
        sessionDialog = new AlertDialog.Builder(getActivity())
                .setView(latestRoot)
                .create();
        sessionDialog.show();
    }

    /**
     * Loads and filters sessions off the main thread, then sets the adapter and its click listener
     * on the UI thread. The ListView is touched only there.
     */
    @WorkerThread
    private void loadSessions(final SessionListAdapter adapter, final ListView listView) {
        Preconditions.checkWorkerThread();
        final List sessions = SessionManager.getInstance().loadAllSessions();
        // Hidden sessions are dropped before display, so they cannot be chosen as a share target.
        SessionManager.removeHiddenSessions(sessions);
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setSessions(sessions);
                adapter.setListener(new SessionListAdapter.OnSessionClickListener() {
                    @Override
                    public void onSessionClick(String key) {
                        // A click after the activity has died does nothing, so no send starts
                        // without a screen for its feedback.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissDialog();
                        adapter.clearAvatarCache();
                        // Set before sending so the result event passes the empty-key check in
                        // onMessageEvent.
                        ShareIntentHandler.this.sessionKey = key;
                        progressView.showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait),false);
                        ShareSender.getInstance().send(key, shareEntity);

                    }
                });
                listView.setAdapter(adapter);
            }
        });
    }

    private void dismissDialog() {
        if (sessionDialog != null && sessionDialog.isShowing()) {
            sessionDialog.dismiss();
        }
    }

    /**
     * Leaves sessionKey unchanged; onMessageEvent clears it on its own after calling this.
     */
    private void resetState() {
        progressView.dismissLoading();
        dismissDialog();
        shareEntity = null;
    }

    /**
     * Undoes the constructor's EventBus registration. Events that arrive after this are no longer
     * delivered here.
     */
    public void release() {
        dismissDialog();
        shareEntity = null;
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Returns the activity only while it is still alive, so callers can treat null as "screen
     * gone".
     */
    private Activity getActivity() {
        return activityRef != null
                && ActivityUtils.isActivityAlive(activityRef.get())
                        ? activityRef.get() : null;
    }

    /**
     * Sends text to other apps through the system chooser, joining title and content with a blank
     * line. For example, "Hi" and "body" give "Hi\n\nbody". The NEW_TASK flag lets the chooser
     * start from a context that is not an activity.
     */
    public static void shareText(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 最好设置标题
        ActivityUtils.startActivity(context, Intent.createChooser(intent, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Share)));
        // On Oreo and later, ForegroundNotifier callbacks are turned off after the chooser is
        // started.
        if (BuildUtils.isAtLeastOreo()) {
            ForegroundNotifier notifier = ForegroundNotifier.getInstance();
            if (notifier != null) {
                notifier.setCallbacksDisabled(true);
            }
        }
    }
}
