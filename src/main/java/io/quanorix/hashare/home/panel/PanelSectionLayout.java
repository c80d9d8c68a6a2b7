/*
 * Shows PanelSection items in an inflated grid and, on tap, starts the section's target activity
 * with its extras. setData creates and attaches the adapter on the first non-empty list and hands
 * later lists to it. getSection, the unread setters and refresh all dereference that adapter, so
 * setData must first have been called with a non-empty list. The unread setters change a section
 * in place and redraw the grid.
 */
package io.quanorix.hashare.home.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import io.quanorix.hashare.R;

import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;

public final class PanelSectionLayout extends FrameLayout implements AdapterView.OnItemClickListener {

  private final Context context;
  private GridView gridView;
  private PanelSectionAdapter adapter;

  /**
   * Fixed grid positions of the sections whose unread counts the two setters update. The list
   * given to setData must hold sections at these positions.
   */
  private static final int WALLET_SECTION_INDEX = 1;
  private static final int TRADE_SECTION_INDEX = 4;

  public PanelSectionLayout(Context context) {
    this(context, null);
  }

  public PanelSectionLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PanelSectionLayout(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  private void initView() {
    // Inflates into this FrameLayout itself, so panel_grid is found as a child of this view.
    inflate(context, R.layout.view_panel_section_layout, this);
    this.gridView = (GridView) findViewById(R.id.panel_grid);
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Taps that arrive before setData has created the adapter are ignored.
    if (adapter == null || position < 0) {
      return;
    }

    PanelSection section = adapter.getItem(position);
    // A section with no target class does nothing when tapped.
    if (section.clazz == null) {
      return;
    }

    Intent intent = new Intent(context, section.clazz);
    if (section.bundle != null) {
      intent.putExtras(section.bundle);
    }

    // With the sentinel code the activity is started normally through the constructor context. Any
    // other code needs the view's context to be an Activity that is still alive, so the result can
    // come back to it; otherwise the tap is dropped.
    if (section.activityCode == PanelSection.DEFAULT_ACTIVITY_CODE) {
      ActivityUtils.startActivity(context, intent);
    } else if (getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      if (!ActivityUtils.isActivityAlive(activity)) {
        return;
      }
      ActivityUtils.startActivityForResult(activity, intent, section.activityCode);
    }

  }

  public void setData(List<PanelSection> sections) {
    // An empty list leaves the grid as it was. The adapter is created and attached only once, and
    // later lists replace its data.
    if (!CollectionUtils.isEmpty(sections)) {
      if (adapter == null) {
        adapter = new PanelSectionAdapter(context);
        gridView.setAdapter(adapter);
      }
      adapter.setData(sections);
    }
  }

  public PanelSection getSection(int position) {
    return adapter.getItem(position);
  }

  public void setWalletSectionUnread(int nums) {
    // Writes the count into the section object held by the adapter, then redraws the grid.
    adapter.getItem(WALLET_SECTION_INDEX).notifyNums = nums;
    adapter.notifyDataSetChanged();
  }

  public void setTradeSectionUnread(int nums) {
    adapter.getItem(TRADE_SECTION_INDEX).notifyNums = nums;
    adapter.notifyDataSetChanged();
  }

  public void refresh(){
    adapter.notifyDataSetChanged();
  }

}
