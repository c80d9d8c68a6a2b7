/*
 * Binds each MaintenanceInfoEntity to a row with avatar, name and remark, and picks one action per
 * row from the phone-book state stored for the entry's mobile number. State 0, also used when no
 * state is stored, shows an invite button. State 1 shows a watch button, and state 2 shows an
 * added label and makes the whole row clickable. Each action passes the state and the entity to
 * OnInfoActionListener.
 */
package io.quanorix.hashare.contact.buddy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;
import io.quanorix.hashare.login.LoginManager;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.baseui.adapter.ViewHolder;

public final class MaintenanceInfoAdapter extends ViewHolderAdapter<MaintenanceInfoEntity> {

    /**
     * Consulted on every bind to look up the state stored for a row's mobile number.
     */
    private final PhoneBookPrefs phoneBookManager = new PhoneBookPrefs(Lorraro.getAppContext());
    private OnInfoActionListener listener;

    public MaintenanceInfoAdapter(Context context) {
        super(context);
    }

    public void setListener(OnInfoActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewHolder holder) {
        final MaintenanceInfoEntity info = getItem(position);
        if (info == null) {
            return convertView;
        }
        if (LoginManager.getCurrentUser() == null) {
            return convertView;
        }
        BaseImageView portrait = (BaseImageView) holder.findView(R.id.user_portrait);
        portrait.setImageUrl(info.avatar);
        TextView userName = (TextView) holder.findView(R.id.user_name);
        userName.setText(StringUtils.nullToEmpty(info.getMainName()));
        TextView request_remark = (TextView) holder.findView(R.id.request_remark);
        request_remark.setText(StringUtils.nullToEmpty(info.getRemark()));
        final View watchButton = holder.findView(R.id.watch_btn);
        final View inviteButton = holder.findView(R.id.invite_btn);
        TextView added = (TextView) holder.findView(R.id.added);
        String mobile = info.getMobile();
        int userState = phoneBookManager.hasState(mobile)
                ? phoneBookManager.getState(mobile)
                : 0;
        // Rows are recycled, so the row-level click is cleared first; otherwise a view last bound
        // in state 2 would keep its row click in states 0 and 1.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        switch (userState) {
            case 0:
                inviteButton.setVisibility(View.VISIBLE);
                watchButton.setVisibility(View.GONE);
                added.setVisibility(View.GONE);
                final int currentState = userState;
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onInfoAction(currentState, info);
                        }
                    }
                });
                break;
            case 1:
                watchButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
                added.setVisibility(View.GONE);
                final int currentState2 = userState;
                watchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onInfoAction(currentState2, info);
                        }
                    }
                });
                break;
            case 2:
                added.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
                watchButton.setVisibility(View.GONE);
                final int currentState3 = userState;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onInfoAction(currentState3, info);
                        }
                    }
                });
                break;
            // Any other state leaves the buttons and label as the recycled view had them, with no
            // listener set.
            default:
                break;
        }
        return convertView;
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_maintenance_info;
    }

    public interface OnInfoActionListener {

        void onInfoAction(int state, MaintenanceInfoEntity info);
    }
}
