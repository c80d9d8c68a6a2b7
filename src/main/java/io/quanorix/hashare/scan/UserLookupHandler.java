/*
 * Searches for a user over the socket connection and turns the reply into a UI action. search
 * sends a request with the current user ID, and the reply arrives in SearchCallback, which parses
 * and saves results on a background thread and then posts a message to this handler. handleMessage
 * runs on the looper the handler was created on, opening UserInfoActivity for the first user found
 * or showing a toast for no result, failure or timeout.
 */
package io.quanorix.hashare.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

final class UserLookupHandler extends Handler {

    /**
     * Marker for the MSG_ constants on the send helpers' what parameter; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageWhat {
    }

    private static final int MSG_SEARCH_SUCCESS = 1;
    private static final int MSG_NO_RESULT = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_TIMEOUT = 4;


    private final Context mContext;
    private final SocketManager mUserManager;

    UserLookupHandler() {
        // Binds to the constructing thread's Looper, so all result handling happens there.
        super(Looper.myLooper());
        mContext = Lorraro.getAppContext();
        mUserManager = SocketManager.getInstance();
    }

    private void sendEmpty(@MessageWhat int what) {
        sendEmptyMessage(what);
    }

    private void sendMessageWithObject(@MessageWhat int what, Object obj) {
        Message msg = obtainMessage(what, obj);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SEARCH_SUCCESS: {
                // Only sent with a non-empty list, so index 0 exists; later matches are not
                // opened.
                List<UserEntity> userEntityList = (List<UserEntity>) msg.obj;


                UserInfoActivity.openWithRelate(mContext,
                        userEntityList.get(0).getPeerId(), 4);
                break;

            }
            case MSG_NO_RESULT:
                ToastUtils.showToast(mContext, R.string.search_no_result);
                break;
            case MSG_FAILURE:
                ToastUtils.showToast(mContext, R.string.Failure);
                break;
            case MSG_TIMEOUT:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
            default:
                break;

        }
    }

    void unregister() {
        // Delegates cancelling to AppHelper; a reply still in flight keeps its own SearchCallback
        // reference to this handler.
        AppHelper.cancelHandlerCallbacks(this);
    }


    void search(String keyword) {
        mUserManager.send(
                RequestFactory.searchUser(SessionManager.currentUserId(),
                        keyword), new SearchCallback());
    }


    private final class SearchCallback extends TimeoutListener {

        @Override
        public void onResponse(final GdpPack pack) {
            // Parsing and database writes run on a background thread, off the thread that
            // delivered the response.
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    final List<UserEntity> list =
                            MessageParser.parseSearchResult(pack);
                    if (!CollectionUtils.isEmpty(list)) {
                        for (UserEntity userEntity : list) {
                            // Every returned user is saved, not only the first one opened.
                            DBInterface.saveUser(userEntity);
                        }
                        // Posted from the UI thread, but still handled on this handler's own
                        // Looper.
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendMessageWithObject(MSG_SEARCH_SUCCESS, list);
                            }
                        });
                    } else {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendEmpty(MSG_NO_RESULT);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFailure(int code) {
            // Failure and timeout post straight from the callback's thread; Handler queues the
            // message for its own Looper.
            sendEmpty(MSG_FAILURE);
        }

        @Override
        public void onTimeout() {
            sendEmpty(MSG_TIMEOUT);
        }
    }

}
