/*
 * Shows a grid of one chat session's stored media messages, opened by start() with a session key
 * in the intent. After the views are built, a storage permission request gates loading:
 * openAlbum() (request code 5) or an activity result with code 157 calls loadFiles(), which
 * queries the database on a background thread. That background run fills the shared messages field
 * and then posts to the main-thread handler, which fades the grid in and hands the list to the
 * adapter. Tapping a cell opens either an image preview or a video player, depending on the
 * adapter's view type.
 */
package io.quanorix.hashare.chat.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.PreviewMessageImagesActivity;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatFileActivity extends BaseActivity {
    /**
     * These are the codes the background load posts to the handler. MSG_NO_DATA changes nothing,
     * so the grid stays hidden because initViews set it to GONE.
     */
    private static final int MSG_NO_DATA = 1;
    private static final int MSG_DATA_LOADED = 2;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.gridview)
    GridView mGridView;

    private MediaFilesAdapter adapter;
    private String sessionKey;

    /**
     * Written on the background thread in loadFiles() and read on the main thread only after
     * MSG_DATA_LOADED is posted, so the list is complete before the adapter receives it.
     */
    private List<MessageEntity> messages;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NO_DATA:
                    break;
                case MSG_DATA_LOADED:
                    ViewUtils.fadeIn(
                            mGridView,
                            200L);
                    adapter.setMessages(messages);
                    break;
            }
        }
    };

    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, ChatFileActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra("io.quanorix.hashare.EXTRA_sessionKey")) {
            sessionKey = intent.getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
        }

        // finish() only marks the activity to close; initViews() below still runs in this call,
        // with sessionKey null or empty.
        if (TextUtils.isEmpty(sessionKey)) {
            finish();
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
        AppHelper.cancelHandlerCallbacks(handler);
    }

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setTitle(R.string.Chat_Files);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A transparent selector drawable removes the default highlight drawn over tapped cells.
        mGridView.setSelector(new ColorDrawable(0));
        adapter = new MediaFilesAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // View type 0 is parsed as an image message and previewed within this session, and
                // type 1 is parsed as a video and played; any other type does nothing.
                switch (adapter.getItemViewType(position)) {
                    case 0: { // image
                        ImageMessage imageMessage = ImageMessage.parseFromDB(adapter.getMessage(position));
                        PreviewMessageImagesActivity.start(appContext, imageMessage, sessionKey);
                        break;
                    }
                    case 1: { // video
                        VideoMessage videoMessage = VideoMessage.parseFromDB(adapter.getMessage(position));
                        PlayVideoActivity.start(appContext, videoMessage);
                        break;
                    }
                }
            }
        });

        // Kept hidden until data arrives; MSG_DATA_LOADED then fades it in over 200 ms.
        mGridView.setVisibility(View.GONE);

        // Request code 5 ties this request to openAlbum(), which carries the same code in its
        // annotation.
        PermissionRequester.requestStorage(this, 5);
    }

    @PermissionRequest(5)
    public void openAlbum() {
        // loadFiles() runs only when storage is granted; otherwise nothing is loaded from this
        // path and the grid stays hidden.
        PermissionRequester.runIfStorageGranted(new PermissionCallback() {
            @Override
            public void onGranted() {
                loadFiles();
            }
        });
    }

    private void loadFiles() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Both queries run on the background thread. If both lists are null or empty, only
                // MSG_NO_DATA is posted and messages keeps whatever value it had before.
                List<MessageEntity> textMessages = DBInterface.getTextMessages(sessionKey);
                List<MessageEntity> audioMessages = DBInterface.getAudioMessages(sessionKey);
                if (CollectionUtils.isEmpty(textMessages) &&
                        CollectionUtils.isEmpty(audioMessages)) {

                    handler.sendEmptyMessage(MSG_NO_DATA);
                    return;
                }

                // Audio messages come first, then text ones: for example, 3 audio and 2 text give
                // a 5-item list with the audio at indices 0 to 2. A null or empty list adds
                // nothing.
                messages = new ArrayList<>();
                if (audioMessages != null && !audioMessages.isEmpty()) {
                    messages.addAll(audioMessages);
                }
                if (textMessages != null && !textMessages.isEmpty()) {
                    messages.addAll(textMessages);
                }

                handler.sendEmptyMessage(MSG_DATA_LOADED);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back with request code 157 re-checks storage and loads the files only when
            // every storage permission is now held; other request codes are ignored.
            case 157:
                if (PermissionChecker.hasAllPermissions(
                        appContext,
                        PermissionNames.STORAGE)) {
                    loadFiles();
                }
                break;
        }
    }

}
