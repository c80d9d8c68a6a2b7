/*
 * Builds and handles the long-press context menu for one chat session in the session list.
 * addSessionMenuItems adds three items in group 0 and attaches to each an Intent that carries the
 * session. handleSessionMenuItemClick reads that session back from the clicked item and either
 * toggles its unread state, toggles its pinned-to-top setting, or removes it from the adapter. The
 * two methods share only the extra key and the item ids, so they must be changed together.
 */
package io.quanorix.hashare.session;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Static helper only; instantiating it throws.
 */
final class SessionMenuHelper {
    private static final String EXTRA_SESSION = "io.quanorix.hashare.EXTRA_session";

    /**
     * The read/unread toggle is a single item with id 0; its label, not its id, reflects the
     * current state.
     */
    private static final int ITEM_ID_MARK_UNREAD = 0;
    private static final int ITEM_ID_MARK_READ = 0;
    private static final int ITEM_ID_STICKY_TOP = 1;
    private static final int ITEM_ID_DELETE = 2;

    private static final int UNREAD_FLAG = 1;

    SessionMenuHelper() {
        throw new AssertionError();
    }

    static void addSessionMenuItems(ContextMenu menu, SessionEntity session,
                                    MenuItem.OnMenuItemClickListener listener) {
        // Nothing is added for a null menu or session, so the handler never sees items without a
        // session.
        if (menu == null || session == null) {
            return;
        }

        // The label is chosen from the current count. With 0 unread the item offers "mark as
        // unread"; with any other count, for example 4, it offers "mark as read".
        MenuItem item = menu.add(0, ITEM_ID_MARK_UNREAD, 0,
                session.getUnreadNum() == 0 ? R.string.mark_as_unread : R.string.mark_as_read);
        item.setOnMenuItemClickListener(listener);
        MenuItem topItem = menu.add(0, ITEM_ID_STICKY_TOP, 0,
                SessionManager.hasConfig(session.getSessionKey())
                        ? R.string.remove_from_top : R.string.sticky_on_top);
        topItem.setOnMenuItemClickListener(listener);
        MenuItem removeItem = menu.add(0, ITEM_ID_DELETE, 0, R.string.delete_conversation);
        removeItem.setOnMenuItemClickListener(listener);

        // One shared Intent is the only link between a menu item and its session.
        // handleSessionMenuItemClick rejects items without it.
        Intent intent = new Intent().putExtra(EXTRA_SESSION, session);
        item.setIntent(intent);
        topItem.setIntent(intent);
        removeItem.setIntent(intent);
    }

    static boolean handleSessionMenuItemClick(MenuItem item, SessionListAdapter adapter) {
        if (item == null || adapter == null) {
            return false;
        }

        Intent dataIntent = item.getIntent();
        // Only items in group 0, the group used above, are handled; other menus' items fall
        // through with false.
        if (dataIntent == null || item.getGroupId() != 0) {
            return false;
        }

        final SessionEntity session = (SessionEntity) dataIntent.getSerializableExtra(
                EXTRA_SESSION);
        if (session == null) {
            return false;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        final String sessionKey = session.getSessionKey();

        switch (item.getItemId()) {
            // Flips between 0 and UNREAD_FLAG. A count of 0 becomes 1, and any other count, for
            // example 7, becomes 0. The local entity and SessionManager are both updated before
            // the list-update event is posted.
            case ITEM_ID_MARK_UNREAD: {
                int unreadSet = 0;
                int unreadNum = session.getUnreadNum();
                if (unreadNum == 0) {
                    unreadSet = UNREAD_FLAG;
                }
                session.setUnreadNum(unreadSet);
                sessionManager.setUnreadNum(sessionKey, unreadSet);
                AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                break;
            }
            case ITEM_ID_STICKY_TOP: {
                // Pinning is stored as the presence of a config entry, so toggling is a negation
                // of hasConfig; the adapter is re-sorted so the row moves at once.
                SessionManager.setConfig(sessionKey, !SessionManager.hasConfig(sessionKey));
                adapter.sortAndRefresh();
                break;
            }
            case ITEM_ID_DELETE: {
                // The existence check runs off the UI thread. Both outcomes hop back to the UI
                // thread because the adapter and toasts must be touched there.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionManager.existsSession(sessionKey)) {
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeSession(sessionKey);
                                    AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                                }
                            });
                        } else {
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(Lorraro.getAppContext(), R.string.Failure);
                                }
                            });
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
        // Any item that passed the checks counts as consumed, including an unknown id that hits
        // default.
        return true;
    }
}
