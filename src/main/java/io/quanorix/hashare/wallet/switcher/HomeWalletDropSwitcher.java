/*
 * Drop-down panel that lists observer links in a vertical RecyclerView alongside an add-link row.
 * Tapping a link goes through onSwitcherSelected, which records the selection in
 * ObserverLinkAdapter, redraws the rows and passes the link to the listener. Tapping the add row
 * calls onAddObserverLink. The add row is hidden at construction unless the stored user_role_id is
 * 1.
 */
package io.quanorix.hashare.wallet.switcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.io.Serializable;
import java.util.List;

import lorraro.uxkit.baseui.adapter.WrapContentLinearLayoutManager;
import lorraro.uxkit.widget.ListItemAnimator;

public final class HomeWalletDropSwitcher extends LinearLayout {

  public static final Integer DEFAULT_CODE = 4384;

  private ObserverLinkAdapter adapter;
  private LinearLayoutManager layoutManager;
  private View addLinkLayout;
  private Context context;
  /**
   * May be null; taps then only update the selection.
   */
  private OnWalletSwitcherListener listener;


  public HomeWalletDropSwitcher(Context context) {
    this(context, null);
  }

  public HomeWalletDropSwitcher(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor ends here, so the views and adapter exist before setData or
   * onSwitcherSelected can be called.
   */
  public HomeWalletDropSwitcher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  public View initView() {
    // Inflates into this layout, so the returned view is the switcher itself.
    View view = inflate(context, R.layout.home_view_drop_switcher, this);
    RecyclerView rv = findViewById(R.id.drop_switcher_listview);
    addLinkLayout = findViewById(R.id.add_link_layout);
    addLinkLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAddObserverLink();
        }
      }
    });
    adapter = new ObserverLinkAdapter(context);
    adapter.setOnLinkClickListener(new ObserverLinkAdapter.OnLinkClickListener() {
      @Override
      public void onLinkClick(int position) {
        onSwitcherSelected(position);
      }
    });
    layoutManager = new WrapContentLinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setRecycleChildrenOnDetach(true);
    rv.setLayoutManager(layoutManager);
    rv.setBackgroundColor(getResources().getColor(R.color.transparent));
    rv.setItemViewCacheSize(20);
    rv.setDrawingCacheEnabled(true);
    rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    rv.setItemAnimator(new ListItemAnimator());
    rv.setAdapter(adapter);
    view.setFocusableInTouchMode(true);
    // A missing preference reads as -2, which also hides the add row.
    if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
      addLinkLayout.setVisibility(GONE);
    }
    return view;
  }

  /**
   * Takes a View visibility constant, and can show the add row again after the role check hid it.
   */
  public void setTotalVisible(int visible) {
    addLinkLayout.setVisibility(visible);
  }

  public interface OnWalletSwitcherListener extends Serializable {
    void onSwitcher(ObserverLinkEntity link);

    void onAddObserverLink();
  }

  public void setSwitcherListener(OnWalletSwitcherListener listener) {
    this.listener = listener;
  }

  /**
   * The adapter keeps this list itself rather than a copy.
   */
  public void setData(@NonNull List<ObserverLinkEntity> links) {
    adapter.setLinks(links);
  }

  public void onSwitcherSelected(int index) {
    // The index must be inside the current list, or get throws.
    ObserverLinkEntity link = adapter.getLinks().get(index);
    adapter.setSelectedIndex(index);
    adapter.notifyDataSetChanged();
    // Selection and redraw happen before the listener runs, whether or not a listener is set.
    if (null != listener) {
      listener.onSwitcher(link);
    }
  }
}
