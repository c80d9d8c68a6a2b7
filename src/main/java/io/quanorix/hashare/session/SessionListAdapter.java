/*
 * Keeps its own copy of the sessions and sorts it. Keys pinned in the current user's
 * ConfigurationSp come first, and each part runs from the newest update to the oldest. Each row is
 * built from one of two layouts. Group chats (peer type 2) hand GroupAvatar up to three member
 * avatars and share one bitmap cache, which is emptied only by clearAvatarCache. Other peer types
 * load a single avatar through ImageLoader2. Every change to the list ends in
 * notifyDataSetChanged, and removeSession also deletes the session through SessionManager.
 */
package io.quanorix.hashare.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.ConfigurationSp;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.group.GroupAvatar;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lorraro.commonlibs.image.ImageLoader2;

/**
 * Rows of the session list: pinned sessions first, then the newest. Group rows show up to three
 * member avatars.
 */
public final class SessionListAdapter extends BaseAdapter {

    /**
     * Receives the session key of the tapped row.
     */
    public interface OnSessionClickListener {
        void onSessionClick(String key);
    }

    /**
     * These view types let the ListView recycle a row only into a row of the same layout.
     */
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_GROUP = 1;

    /**
     * Filled by copying the caller's list in setSessions, so later changes to that list do not
     * reach the adapter.
     */
    private final List<SessionEntity> sessions = new ArrayList<>();
    /**
     * One cache shared by every group row for as long as the adapter lives.
     */
    private final BitmapCache avatarCache = BitmapCache.create();
    private final ContactManager contactManager = ContactManager.getInstance();
    private OnSessionClickListener listener;

    /**
     * With a listener, a tap on a row goes to it instead of the list's item click.
     */
    public void setListener(OnSessionClickListener listener) {
        this.listener = listener;
        // Redraws the rows, so those bound before the listener existed get the click handler too.
        notifyDataSetChanged();
    }

    public void setSessions(List<SessionEntity> sessions) {
        this.sessions.clear();
        // A null list leaves the adapter empty.
        if (sessions != null) {
            this.sessions.addAll(sessions);
        }
        sortAndRefresh();
    }

    public void clearSessions() {
        sessions.clear();
        notifyDataSetChanged();
    }

    public void clearAvatarCache() {
        avatarCache.clear();
    }

    /**
     * Pinned sessions first, each part newest first.
     */
    public void sortAndRefresh() {
        // The pinned keys are read once per sort, so a pin made later only moves its row at the
        // next sortAndRefresh.
        final Set<String> topKeys = ConfigurationSp.getInstance(LoginManager.getCurrentUserId()).getTopSessionKeys();
        Collections.sort(sessions, new Comparator<SessionEntity>() {
            @Override
            public int compare(SessionEntity a, SessionEntity b) {
                boolean topA = topKeys.contains(a.getSessionKey());
                boolean topB = topKeys.contains(b.getSessionKey());
                if (topA != topB) {
                    // Example: a pinned A updated at 100 and an unpinned B updated at 500 give -1,
                    // so A comes first even though it is older.
                    return topA ? -1 : 1;
                }
                // b is compared before a, which reverses the order: times 500 and 100 put 500
                // first.
                return Long.compare(b.getUpdateTime(), a.getUpdateTime());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Deletes the session from the database and drops its row.
     */
    public void removeSession(String sessionKey) {
        // The database delete runs even when no row has the key, and only the first matching row
        // is dropped.
        SessionManager.getInstance().deleteSession(sessionKey);
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).getSessionKey().equals(sessionKey)) {
                sessions.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    /**
     * Null outside the list, so callers may pass a position shifted by a header.
     */
    @Override
    public Object getItem(int position) {
        // With a header in the ListView, the header's position becomes -1 and gives null instead
        // of throwing.
        return position >= 0 && position < sessions.size() ? sessions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is sorted again.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Peer type 2 selects the group layout, and every other type uses the single layout.
        return sessions.get(position).getPeerType() == 2 ? TYPE_GROUP : TYPE_SINGLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SessionEntity session = sessions.get(position);
        boolean group = getItemViewType(position) == TYPE_GROUP;
        // A recycled view always has this row's layout, because the ListView passes back only
        // views of the same view type.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(group ? R.layout.item_session_group : R.layout.item_session, parent, false);
        }

        TextView nameText = (TextView) convertView.findViewById(R.id.message_name);
        if (group) {
            nameText.setText(ContactManager.getGroupName(session.getPeerId()));
            ((GroupAvatar) convertView.findViewById(R.id.contact_portrait))
                    .updateAvatars(memberAvatars(session.getPeerId()), avatarCache);
        } else {
            nameText.setText(ContactManager.getUserName(session.getPeerId()));
            ImageLoader2.getInstance().displayImage((ImageView) convertView.findViewById(R.id.contact_portrait),
                    ContactManager.getUserAvatar(session.getPeerId()), R.drawable.ic_default_session_portrait);
        }

        // A null latest message shows an empty body, and any other text goes through the emoji
        // parser.
        String body = session.getLatestMsgData();
        ((TextView) convertView.findViewById(R.id.message_body))
                .setText(body == null ? "" : EmojiParser.getInstance().parse(body));
        ((TextView) convertView.findViewById(R.id.message_time))
                .setText(DateFormatter.formatSmartTime(session.getUpdateTime()));

        // A muted session shows the mute icon and a dot instead of the unread count.
        boolean muted = SessionManager.isNotificationOn(session.getSessionKey());
        // Example: 150 unread and not muted shows the count as 99+. Muted with 150 unread hides
        // the count and shows the dot. 0 unread hides both.
        int unread = session.getUnreadNum();
        convertView.findViewById(R.id.message_time_no_disturb_view).setVisibility(muted ? View.VISIBLE : View.GONE);
        TextView countText = (TextView) convertView.findViewById(R.id.message_count_notify);
        countText.setVisibility(!muted && unread > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the count is hidden, so a recycled view never keeps an old
        // number.
        countText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        convertView.findViewById(R.id.block_notify_image).setVisibility(muted && unread > 0 ? View.VISIBLE : View.GONE);

        // With no listener the row sets no click handler, so taps go to the ListView's item click.
        // A new handler is made on each call, so a recycled view reports its current session.
        if (listener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSessionClick(session.getSessionKey());
                }
            });
        }
        return convertView;
    }

    /**
     * Avatars of the first three members that have one.
     */
    private ArrayList<String> memberAvatars(long groupId) {
        // Stays empty for an unknown group or a null member list.
        ArrayList<String> avatars = new ArrayList<>();
        GroupEntity groupEntity = contactManager.getGroup(groupId);
        if (groupEntity == null) {
            return avatars;
        }
        List<Long> members = ContactManager.parseUserIds(groupEntity.getUserIdListStr());
        if (members != null) {
            for (Long memberId : members) {
                // Only members that exist in contacts and have a non-empty avatar count toward the
                // three. Example: members a (no avatar), b, c, d, e give the avatars of b, c and
                // d.
                if (avatars.size() == 3) {
                    break;
                }
                UserEntity user = contactManager.getUser(memberId);
                if (user != null && user.getAvatar() != null && !user.getAvatar().isEmpty()) {
                    avatars.add(user.getAvatar());
                }
            }
        }
        return avatars;
    }
}
