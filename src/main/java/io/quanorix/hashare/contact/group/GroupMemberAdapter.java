/*
 * Supplies the grid cells for a chat's members. For a peer of type 1 it holds just that user; for
 * type 2 it looks up each member id through ContactManager and puts the group creator first. Group
 * chats also get a trailing add cell, and the grid is capped at 12 cells, so the add cell takes
 * the last slot. Tapping a member avatar opens that user's info; tapping the add cell posts
 * ADD_USERS_TO_GROUP.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * 群聊时，群成员列表
 */
final class GroupMemberAdapter extends BaseAdapter {

  /**
   * Members in display order; when the creator is found it sits at index 0.
   */
  private final List<UserEntity> users = new ArrayList<>();
  /**
   * Set only when the group creator is among the users ContactManager returns.
   */
  private long creatorId = -1;
  /**
   * Becomes true only for a group peer with a non-empty id set, even if none of its users are
   * found; a single-chat user sets it false.
   */
  private boolean hasAddButton;//判断是否有下面的添加群聊成员图标
  private final ContactManager contactManager = ContactManager.getInstance();

  private Context context;
  private PeerEntity peer;

  GroupMemberAdapter(Context context, PeerEntity peerEntity) {
    this.context = context;
    peer = peerEntity;
    refresh();
  }

  /**
   * Chooses by peer type: 1 adds the single-chat user and 2 loads group members. Other types add
   * nothing but still notify.
   */
  public void refresh() {
    switch (peer.getType()) {
      case 1:
        addUserEntry((UserEntity) peer);//单聊：添加对方用户
        break;
      case 2:
        loadGroupMembers((GroupEntity) peer);//群聊：加载群成员
        break;
    }

    notifyDataSetChanged();
  }

  //加载群聊成员
  private void loadGroupMembers(GroupEntity groupEntity) {
    // Ids that ContactManager cannot resolve are skipped, so fewer cells than ids may appear.
    Set<Long> userIds = groupEntity.getUserIdListFromString();
    if (!CollectionUtils.isEmpty(userIds)) {
      UserEntity ownerUser = null;

      long groupCreatorId = groupEntity.getCreatorId();
      for (long userId : userIds) {
        UserEntity user = contactManager.getUser(userId);
        if (user != null) {
          // The creator is held aside and inserted at index 0 after the loop, whatever its place
          // in the id set.
          if (groupCreatorId == user.getPeerId()) {
            ownerUser = user;
            creatorId = groupCreatorId;
          }
          else {
            users.add(user);
          }
        }
      }

      if (ownerUser != null) {
        users.add(0, ownerUser);
      }

      hasAddButton = true;
    }
  }

  private void addUserEntry(UserEntity userEntity) {
    if (userEntity != null) {
      users.add(userEntity);
      hasAddButton = false;
    }
  }

  /**
   * Caps the member count at 12 (6 * 2); for example 15 users give 12.
   */
  private int getDisplayCount() {
    if (users.size() <= 6 * 2) {
      return users.size();
    }
    return 6 * 2;
  }

  /**
   * Cells are members plus one add cell, capped at 12. For example, 20 members with the add button
   * give 12 cells, and getView shows members 0 to 10 with the add cell at 11.
   */
  @Override public int getCount() {
    int count = 0;
    if (users != null) {
      count = users.size();
      if (hasAddButton) {
        count++;
      }
      if (count > 6 * 2) {
        count = 6 * 2;
      }
    }

    return count;
  }

  /**
   * The position indexes users directly, so the add cell's position has no user here and is out of
   * range when it equals users.size().
   */
  public UserEntity getUser(int position) {
    return users.get(position);
  }

  /**
   * Only the first user with a matching peer id is removed. The break right after remove stops
   * iterating a list that has just changed.
   */
  void removeUser(long userId) {
    for (UserEntity userEntity : this.users) {
      if (userEntity.getPeerId() == userId) {
        this.users.remove(userEntity);
        break;
      }
    }

    notifyDataSetChanged();
  }

  public void addUser(UserEntity userEntity) {
    users.add(userEntity);
    notifyDataSetChanged();
  }

  /**
   * Users already present by UserEntity.equals are skipped; addUser makes no such check.
   */
  public void addUsers(List<UserEntity> users) {
    for (UserEntity userEntity : users) {
      if (!this.users.contains(userEntity)) {
        this.users.add(userEntity);
      }
    }
    notifyDataSetChanged();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public Object getItem(int position) {
    return getUser(position);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.group_manage_grid_item, null);
      holder = new ViewHolder();
      holder.imageView = (BaseImageView) convertView.findViewById(R.id.grid_item_image);
      holder.nameView = (TextView) convertView.findViewById(R.id.group_manager_user_title);
      holder.imageView.setDefaultImageRes(R.drawable.ic_default_user_portrait);
      holder.addImage = (ImageView) convertView.findViewById(R.id.add_image);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    // With the add button shown, members fill at most 11 cells so index count is left for the add
    // cell; for example 5 members use cells 0 to 4 and the add cell is 5.
    int count = getDisplayCount();
    if (hasAddButton) {
      if (count > 6 * 2 - 1) {
        count = 6 * 2 - 1;
      }
    }

    if (position >= 0 && position < count) {//如果位置在list数量之内
      final UserEntity user = users.get(position);
      bindItem(holder, user.getAvatar(), 0, user.getMainName(), user);
      if (holder.imageView != null) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            UserInfoActivity.openWithRelate(context, user.getPeerId(), 3);
          }
        });
      }
    }
    else if (position == count && hasAddButton) {//显示群聊添加群成员加号
      bindItem(holder, null, R.drawable.ic_group_manager_add_btn, "", null);
      // The listener goes on addImage rather than the avatar because bindItem hides imageView for
      // this cell.
      holder.addImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The click acts only when the peer is a group: ADD_USERS_TO_GROUP opens the friend
          // picker.
          if(peer instanceof GroupEntity){
            AppHelper.postEvent(GroupManagerEvent.ADD_USERS_TO_GROUP);
          }
        }
      });
    }

    return convertView;
  }

  private void bindItem(ViewHolder itemView, String avatarPath, int addImageRes, String itemText,
      UserEntity user) {
    if (itemView != null) {
      // A non-zero resource marks the add cell: only addImage shows and the name is hidden.
      // Otherwise the avatar view shows, with the path or with null when the path is empty.
      if (addImageRes != 0) {
        itemView.addImage.setVisibility(View.VISIBLE);
        itemView.imageView.setVisibility(View.GONE);
        itemView.addImage.setImageResource(addImageRes);
        itemView.nameView.setVisibility(View.GONE);
      }
      else if (!TextUtils.isEmpty(avatarPath)) {
        itemView.addImage.setVisibility(View.GONE);
        itemView.imageView.setVisibility(View.VISIBLE);
        itemView.imageView.setImageUrl(avatarPath);
        itemView.nameView.setText(itemText);
        itemView.nameView.setVisibility(View.VISIBLE);
      }
      else {
        itemView.addImage.setVisibility(View.GONE);
        itemView.imageView.setVisibility(View.VISIBLE);
        itemView.imageView.setImageUrl(null);
        itemView.nameView.setVisibility(View.VISIBLE);
        itemView.nameView.setText(itemText);
      }

      // Records the bound user on the holder; it is null for the add cell.
      itemView.user = user;
    }
  }

  private static final class ViewHolder {
    TextView titleView, nameView;
    BaseImageView imageView;
    ImageView addImage;
    UserEntity user;
  }
}
