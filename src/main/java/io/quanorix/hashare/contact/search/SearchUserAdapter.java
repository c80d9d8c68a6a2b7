/*
 * Backs the user result list and handles its taps. SearchFragment hands a list to setUsers, and
 * getView renders each user into a recycled row with a name and an avatar. onItemClick opens the
 * tapped user's profile. setUsers stores the given list by reference, so later changes to that
 * list by the caller show up here.
 */
package io.quanorix.hashare.contact.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * 用户搜索Adapter.
 */
public final class SearchUserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before any results arrive.
     */
    private List<UserEntity> users = new ArrayList<>();


    public SearchUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored and the previous results stay in the adapter; SearchFragment
     * shows the no-result view for that case instead.
     */
    public void setUsers(List<UserEntity> newUsers) {
        if (!CollectionUtils.isEmpty(newUsers)) {
            users = newUsers;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserEntity user = (UserEntity) getItem(position);
        if (user == null) {
            return convertView;
        }
        ViewHolder holder;
        // A row is inflated only when none is recycled, and its ViewHolder is stored in the tag so
        // reused rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent,
                    false);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.contact_item_title);
            holder.realnameText = (TextView) convertView
                    .findViewById(R.id.contact_realname_title);
            holder.categoryTitle = (TextView) convertView
                    .findViewById(R.id.contact_category_title);
            holder.divider = convertView.findViewById(R.id.contact_divider);
            holder.portrait = (BaseImageView) convertView.findViewById(R.id.contact_portrait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The portrait is reset to the default before the avatar URL is set, because the row may
        // have been recycled from another user.
        holder.portrait.setImageResource(R.drawable.ic_default_user_portrait);
        holder.portrait.setImageUrl(user.getAvatar());
        holder.titleText.setText(user.getMainName());
        holder.divider.setVisibility(View.VISIBLE);
        // The category header is always hidden, and realnameText is never filled in.
        holder.categoryTitle.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserEntity user = (UserEntity) getItem(position);
        // Opens the tapped user's profile with the relation value 4.
        UserInfoActivity.openWithRelate(context, user.getPeerId(), 4);
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    private static class ViewHolder {

        TextView titleText;

        TextView realnameText;


        View divider;

        TextView categoryTitle;

        BaseImageView portrait;

    }
}
