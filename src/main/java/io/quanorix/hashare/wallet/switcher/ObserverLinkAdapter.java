/*
 * RecyclerView adapter for the observer-link rows in the wallet switcher. The row layout and the
 * edit and delete buttons depend on the stored user_role_id. bind fills each row with mining
 * countdowns, a coin badge matched against CoinTypeRegistry, nickname grouping and online and
 * offline counts. Row taps report the holder's adapter position to OnLinkClickListener. Deleting
 * goes through a confirmation dialog, then a server call whose retcode must be W10000, then
 * WalletRemote.deleteObserverLink, and only then removes the row from links.
 */
package io.quanorix.hashare.wallet.switcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.register.ObserverLinkEditAcitvity;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;

public final class ObserverLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Source of the known coin types whose names and backgrounds make up the badge.
   */
  private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
  /**
   * Starts as an empty CopyOnWriteArrayList, but setLinks replaces it with the caller's list.
   */
  private List<ObserverLinkEntity> links = new CopyOnWriteArrayList<>();
  private OnLinkClickListener clickListener = null;
  private Context context;
  private int selectedIndex;

  ObserverLinkAdapter(Context context) {
    this.context = context;
  }

  public void setOnLinkClickListener(OnLinkClickListener listener) {
    clickListener = listener;
  }

  public interface OnLinkClickListener {
    void onLinkClick(int position);
  }

  private void ensureLinks() {
    if (null == links) {
      links = new ArrayList<>();
    }
  }

  /**
   * Stores the caller's list by reference, so getLinks and every row read that same list, then
   * redraws all rows.
   */
  public void setLinks(List<ObserverLinkEntity> entities) {
    ensureLinks();
    links = entities;
    notifyDataSetChanged();
  }

  public List<ObserverLinkEntity> getLinks() {
    return links;
  }

  @Override
  public int getItemCount() {
    // Needs links to be non-null.
    return links.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;

    // Role 1 gets item_observer_link; any other value, including the -1 read when the preference
    // is missing, gets the maintenance layout.
    if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
      view =
          LayoutInflater.from(context).inflate(R.layout.item_observer_link_maintenance, parent,
              false);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_observer_link, parent, false);
    }

    // The clicked position is the holder's current adapter position.
    final LinkViewHolder holder = new LinkViewHolder(view);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row is being removed or is not yet
            // laid out, and such taps are dropped.
            if (null != clickListener && pos != RecyclerView.NO_POSITION) {
              clickListener.onLinkClick(pos);
            }
          }
        });
    return holder;
  }

  /**
   * Removes by equality, then animates the row at position, which must be the index the entity
   * held before removal.
   */
  public void removeLink(ObserverLinkEntity link, int position) {
    links.remove(link);
    notifyItemRemoved(position);
  }

  public void clearLinks() {
    // No notify call follows, so the caller must refresh the view.
    links.clear();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (null == holder) return;
    if (holder instanceof LinkViewHolder) {
      ((LinkViewHolder) holder).bind(links.get(position), position);
    }
  }

  /**
   * From the dialog's listener, the first call sends the user id, link id, session key and mobile.
   * A reply without retcode W10000, an unparsable reply or an error shows Failure_modification and
   * stops. Only after that is the link deleted through deleteObserverLink by link name, coin type
   * and login id, and its row is removed on success.
   */
  private void confirmDelete(final ObserverLinkEntity entity, final int position) {
    DialogFactory.createDialogWithTwoButtons(
        context,
        ResourceUtils.getString(context, R.string.Tip),
        ResourceUtils.getString(context, R.string.delete)
            + " "
            + ResourceUtils.getString(context, R.string.link_name)
            + "?",
        ResourceUtils.getString(context, R.string.Confirm),
        ResourceUtils.getString(context, R.string.Cancel),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", "" + LoginSP.getInstance().getLoginId());
            map.put("observerlinkid", "" + entity.getObserverlinkid());
            map.put(
                "sessionkey",
                AppPreferences.getInstance().getString("user_session_key", null));
            map.put("mobile", LoginSP.getInstance().getMobile());
            WalletRemote.deleteUserObserverLink(map, new ResultCallback<String>() {
              @Override
              public void onSuccess(String result) {
                try {
                  JSONObject json = new JSONObject(result);
                  String retcode = json.optString("retcode");
                  // W10009 and every other code besides W10000 end the same way, with the failure
                  // toast.
                  if ("W10009".equals(retcode)) {
                    ToastUtils.showToast(context, R.string.Failure_modification);
                    return;
                  } else if (!"W10000".equals(retcode)) {
                    ToastUtils.showToast(context, R.string.Failure_modification);
                    return;
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                  ToastUtils.showToast(context, R.string.Failure_modification);
                  return;
                }
                WalletRemote.deleteObserverLink(
                    entity.linkName,
                    entity.coinType,
                    LoginSP.getInstance().getLoginId(),
                    new ResultCallback<Boolean>() {
                      @Override
                      public void onSuccess(Boolean result) {
                        // The index is looked up again at this point, so rows removed since this
                        // row was bound cannot shift the wrong row out. If the entity is already
                        // gone, nothing changes.
                        int index = links.indexOf(entity);
                        if (index >= 0) {
                          removeLink(entity, index);
                        }
                      }

                      @Override
                      public void onError(Throwable t) {

                      }
                    });
              }

              @Override
              public void onError(Throwable t) {
                ToastUtils.showToast(context, R.string.Failure_modification);
              }
            });
          }
        },
        null);
  }

  void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  /**
   * Looks up every row view once at creation; bind then only sets values and visibility.
   */
  class LinkViewHolder extends RecyclerView.ViewHolder {

    private TextView coinBadge, subname, title, reminder, power, onlineCount, offlineCount;
    private RelativeLayout itemLayout;
    private LinearLayout contractArea, powerArea;
    private TextView contractTime, powerTime;

    LinkViewHolder(View itemView) {
      super(itemView);
      coinBadge = (TextView) itemView.findViewById(R.id.user_link_txt);
      subname = (TextView) itemView.findViewById(R.id.user_link_subname);
      title = (TextView) itemView.findViewById(R.id.user_link_title);
      reminder = (TextView) itemView.findViewById(R.id.user_link_reminder);
      power = (TextView) itemView.findViewById(R.id.real_time_complute_power);
      onlineCount = (TextView) itemView.findViewById(R.id.online_num);
      offlineCount = (TextView) itemView.findViewById(R.id.offline_num);
      itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_observe_link_layout);
      editButton = (ImageView) itemView.findViewById(R.id.home_observer_link_edit);
      deleteButton = (ImageView) itemView.findViewById(R.id.home_observer_link_delete);
      contractArea = (LinearLayout) itemView.findViewById(R.id.user_contract_time_area);
      powerArea = (LinearLayout) itemView.findViewById(R.id.user_power_time_area);
      contractTime = (TextView) itemView.findViewById(R.id.contract_time_txt);
      powerTime = (TextView) itemView.findViewById(R.id.power_time_txt);
    }

    private ImageView editButton;
    private ImageView deleteButton;

    public void bind(final ObserverLinkEntity link, final int position) {
      // For these rows, edit and delete stay hidden whatever the role, and both time areas show
      // the days left.
      if (link.getContractTime() > 0) {
        //挖矿的记录
        contractArea.setVisibility(View.VISIBLE);
        powerArea.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        long now = System.currentTimeMillis();
        // Each value stays 0.0 when its time has already passed.
        String pt = "0.0";
        String ct = "0.0";
        if (link.getPowerTime() - now > 0) {

          pt = DateUtils.formatDaysBetween(now, link.getPowerTime(), 1);
        }

        if (link.getContractTime() - now > 0) {
          ct = DateUtils.formatDaysBetween(now, link.getContractTime(), 1);
        }
        subname.setText(context.getResources().getString(R.string.cloud_power));
        contractTime.setText(ct);
        // Only the power time gets the per-day suffix.
        powerTime.setText(pt + ResourceUtils.getString(context, R.string.per_day));
      } else {
        // Without a contract time, role 1 can edit and delete the row; any other role, including a
        // missing preference read as -2, sees neither button.
        if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
          contractArea.setVisibility(View.GONE);
          powerArea.setVisibility(View.GONE);
          editButton.setVisibility(View.GONE);
          deleteButton.setVisibility(View.GONE);
        } else {
          contractArea.setVisibility(View.GONE);
          powerArea.setVisibility(View.GONE);
          editButton.setVisibility(View.VISIBLE);
          deleteButton.setVisibility(View.VISIBLE);
        }

      }

      // Links whose name contains f2pool compare the registry coin exactly against the upper-cased
      // coin type, while other links upper-case both sides. For example, coin type btc matches a
      // registry coin BTC in both branches, but a registry coin spelled btc matches only in the
      // second branch.
      if (link.getLinkName().contains("f2pool")) {
        if (!TextUtils.isEmpty(link.getCoinType())) {
          for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
            if (bean.getCoin().equals(link.getCoinType().toUpperCase())) {
              coinBadge.setVisibility(View.VISIBLE);
              coinBadge.setText(bean.getCoin());
              coinBadge.setBackground(ResourceUtils.getDrawable(context, bean.getResDackground()));
              break;
            }
          }

        } else {
          coinBadge.setVisibility(View.GONE);
        }
      } else {
        if (!TextUtils.isEmpty(link.getCoinType())) {
          for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
            if (bean.getCoin().toUpperCase().equals(link.getCoinType().toUpperCase())) {
              coinBadge.setVisibility(View.VISIBLE);
              coinBadge.setText(bean.getCoin());
              coinBadge.setBackground(ResourceUtils.getDrawable(context, bean.getResDackground()));
              break;
            }
          }
        } else {
          coinBadge.setVisibility(View.GONE);
        }
      }

      // Set for every role; the block below may hide the title or set it again.
      title.setText(TextUtils.isEmpty(link.getNickName()) ? "" : link.getNickName());

      // Other roles group rows by nickname, shown only where it changes. For example, nicknames A,
      // A, B show titles on rows 0 and 2. A missing previous nickname counts as different.
      if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
        // The first row always shows its nickname, even when it is empty.
        if (position == 0) {
          title.setVisibility(View.VISIBLE);
          title.setText(TextUtils.isEmpty(link.getNickName()) ? "" : link.getNickName());
        } else if (position > 0) {
          // Reads the previous entry from links, so grouping assumes rows are bound from that list
          // in order. An empty nickname on a later row always hides the title.
          ObserverLinkEntity pre = links.get(position - 1);
          // Show the nickname only where it differs from the previous entry's
          if (!TextUtils.isEmpty(link.getNickName())
              && !link.getNickName().trim().equals(
                  pre.getNickName() == null ? null : pre.getNickName().trim())) {
            title.setVisibility(View.VISIBLE);
            title.setText(TextUtils.isEmpty(link.getNickName()) ? "" : link.getNickName());
          } else {
            title.setVisibility(View.GONE);
          }
        }
        // The reminder falls back to the account when empty; role 1 shows the same value in
        // subname instead.
        String reminderName = TextUtils.isEmpty(link.getReminder()) ? link.getAccount() : link.getReminder();

        reminder.setText(reminderName);

        subname.setText(link.getLinkName().trim());
      } else {
        subname
            .setText(TextUtils.isEmpty(link.getReminder()) ? link.getAccount() : link.getReminder());
      }

      // Missing real-time power shows as two dashes.
      if (!TextUtils.isEmpty(link.realTime)) {
        power.setText(link.realTime);
      } else {
        power.setText("--");
      }

      // Negative counts show as a single dash; for example, onLine -1 shows -, while 0 shows 0.
      if (link.onLine < 0) {
        onlineCount.setText("-");
      } else {
        onlineCount.setText(String.valueOf(link.onLine));
      }

      if (link.offLine < 0) {
        offlineCount.setText("-");
      } else {
        offlineCount.setText(String.valueOf(link.offLine));
      }
      itemLayout.setBackgroundResource(R.drawable.home_observer_link_item);
      // Click listeners are replaced on each bind, so they capture the link and position of the
      // row's current data.
      editButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ObserverLinkEditAcitvity.start(context, link);
        }
      });
      deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The bound position is passed on, but the removal step finds the entity's index afresh.
          confirmDelete(link, position);
        }
      });
    }
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an id does not stay with its entity when rows shift.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position as the view type makes each position its own type, so a recycled
    // holder is only reused at the same position; onCreateViewHolder ignores the type.
    return position;
  }


}
