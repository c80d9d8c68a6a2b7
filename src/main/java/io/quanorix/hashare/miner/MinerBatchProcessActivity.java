/*
 * Lets the user pick mining workers of one coin and send a command to all of them at once.
 * onCreate needs a coin name extra and fills a WorkerListParams query with the status "offline"
 * and the logged-in user's main name; setupTopBar then wires the top bar, refresh layout, list
 * adapter and filter. Worker pages and per-status counts are requested through MinerCoinPresenter
 * under two action tags, and MinerEvents delivered on the main thread carry the results back,
 * updating page state, the total and the checkboxes. Selection lives in the adapter's worker beans
 * plus Boolean tags on two checkbox images. Commands are sent only after a confirmation dialog.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerBatchProcessActivity extends BaseActivity
    implements MinerBatchProcessFilterView.FilterListener, BatchActionPopup.BatchActionListener {

  static final String EXTRA_WORKER_BATCH_PARAMS = "io.quanorix.hashare.EXTRA__miner_worker_batch_params";
  /**
   * Presenter used for every request. Its requests under this screen's tags are cancelled, and it
   * is released, in onDestroy.
   */
  private final MinerCoinPresenter requestManager = MinerCoinPresenter.getInstance();
  /**
   * One query object is reused for every list request. Filter callbacks set pool and
   * deviceFindType, refresh resets page to 1 and each successful page advances it, so it carries
   * the paging cursor between calls.
   */
  private final WorkerListParams workerQuery = new WorkerListParams();

  /**
   * Tags passed with each request and compared against MinerEvent.action to route results; they
   * also name the requests cancelled in onDestroy.
   */
  private static final String WORKER_LIST_ACTION = "MinerBatchProcessActivity_get_worker_list_action";
  private static final String COUNT_BY_CURRENCY_ACTION = "MinerBatchProcessActivity_get_count_by_currency";

  @BindColor(R.color.color_015c72) int mTopBarColor;
  @BindColor(R.color.abs_white) int mTopTextColor;
  @BindView(R.id.top_content_view) TopContentView mTopContentView;
  @BindView(R.id.miner_batch_refresh_layout) MaterialRefreshLayout mRefreshLayout;
  @BindView(R.id.miner_batch_worker_listview) ListView mListView;
  @BindView(R.id.refresh_tips_text) TextView mRefreshTipsText;
  @BindView(R.id.batch_process_filter_view) MinerBatchProcessFilterView mFilterView;
  @BindView(R.id.pop_layer) View mPopLayer;
  @BindView(R.id.select_all_visible_image) ImageView mSelectAllVisibleImage;
  @BindView(R.id.batch_all_area) View mBatchAllArea;
  @BindView(R.id.batch_all_image) ImageView mBatchAllImage;
  @BindView(R.id.selected_text) TextView mSelectedText;

  /**
   * Total number of workers reported by the last successful list result, including workers on
   * pages not loaded yet. It sets the batch-all count and decides whether a selection covers every
   * worker.
   */
  private int totalCount;
  private MinerWorkerListAdapter workerAdapter;
  private BatchActionPopup actionPopup;
  /**
   * Last confirmation dialog, kept so onDestroy can dismiss it.
   */
  private lorraro.uxkit.widget.dialog.CommonDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
    AppHelper.registerEventBus(this);

    // The coin name is required. If the extra is missing or empty, the screen closes before any
    // view setup or request.
    String coinName = "";
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
      coinName = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
    }
    if (TextUtils.isEmpty(coinName)) {
      finish();
      return;
    }
    workerQuery.coin = coinName;
    workerQuery.status = "offline";

    UserEntity user = LoginManager.getCurrentUser();
    if (user != null) {
      workerQuery.mainName = user.getMainName();
    }

    // setupTopBar also sets up the list, the refresh and the filter and starts the first load, so
    // the query must already be filled in here.
    setupTopBar();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_miner_batch_process;
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  @Override
  protected void onDestroy() {
    // Teardown stops event delivery, cancels both tagged requests, releases the presenter and
    // closes any popup or dialog still open.
    AppHelper.unregisterEventBus(this);
    ActivityCleanupUtils.cleanup(this);
    super.onDestroy();
    requestManager.cancelRequest(WORKER_LIST_ACTION);
    requestManager.cancelRequest(COUNT_BY_CURRENCY_ACTION);
    requestManager.release();
    if (actionPopup != null) {
      actionPopup.close();
    }
    dismissDialog();
  }

  private void setupTopBar() {
    mTopContentView.reset();
    mTopContentView.setTopBarColor(mTopBarColor);
    mTopContentView.setTitleColor(mTopTextColor);
    mTopContentView.setLeftTextColor(mTopTextColor);
    mTopContentView.setRightTextColor(mTopTextColor);

    mTopContentView.setTitle(R.string.Batch_Process);
    mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mTopContentView.setRightText(R.string.Confirm);
    mTopContentView.setRightTextClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A command needs at least one selected worker. The popup is created once and reused, and
        // the user's choice comes back through the BatchActionListener methods of this activity.
        if (workerAdapter.getSelectedCount() == 0) {
          ToastUtils.showToast(mContext, R.string.Please_Choose_At_Least_One_Worker);
          return;
        }

        if (actionPopup == null) {
          actionPopup = new BatchActionPopup();
        }

        actionPopup.show(v, mPopLayer, MinerBatchProcessActivity.this);
      }
    });

    mTopContentView.setSecondaryRightButton(R.drawable.ic_nav_filter_white);
    mTopContentView.setSecondaryRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mFilterView.isShowing()) {
          mFilterView.hide();
        } else {
          mFilterView.show();
        }
      }
    });

    // init refresh view
    mRefreshLayout.setIsOverLay(true);
    // Pull-to-refresh restarts from page 1 and also reloads the per-status counts. Load-more asks
    // for workerQuery.page, which the previous result handler has already advanced.
    mRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout refreshLayout) {
        workerQuery.page = 1;
        requestManager.getWorkerList(workerQuery, true, WORKER_LIST_ACTION);
        requestManager.getCountByCurrency(workerQuery.coin, COUNT_BY_CURRENCY_ACTION);
      }

      @Override
      public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
        requestManager.getWorkerList(workerQuery, true, WORKER_LIST_ACTION);
      }
    });
    // autoRefresh starts the first load. Load-more stays off until a result shows that more rows
    // remain.
    mRefreshLayout.autoRefresh();
    mRefreshLayout.setLoadMore(false);

    workerAdapter = new MinerWorkerListAdapter(mContext);
    mListView.setAdapter(workerAdapter);

    showSelectedCount(0);

    mFilterView.setFilterListener(this);

    // The checked state of each checkbox image lives in its Boolean tag. toggleSelectAll does
    // nothing while a tag is unset, so these initial false values are needed.
    mSelectAllVisibleImage.setTag(false);
    mBatchAllImage.setTag(false);

  }

  /**
   * Select-all-visible reports only the loaded rows the adapter marks as selected. Batch-all
   * reports totalCount, which also counts workers on pages not loaded yet.
   */
  @OnClick({R.id.select_all_visible_area, R.id.batch_all_area})
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.select_all_visible_area:
        toggleSelectAll(mSelectAllVisibleImage, mBatchAllImage);
        showSelectedCount(workerAdapter.getSelectedCount());
        break;
      case R.id.batch_all_area:
        boolean allChecked = toggleSelectAll(mBatchAllImage, mSelectAllVisibleImage);
        showSelectedCount(allChecked ? totalCount : 0);
        break;
    }
  }

  /**
   * Flips the state held in firstImage's tag, applies it to every loaded row, swaps the icon and
   * unticks secondImage if it was ticked, so both boxes are not left ticked together. Returns the
   * new state, or returns false without changing anything when the tag is missing.
   */
  private boolean toggleSelectAll(ImageView firstImage, ImageView secondImage) {
    if (firstImage.getTag() == null || !(firstImage.getTag() instanceof Boolean)) {
      return false;
    }
    boolean isChecked = (boolean) firstImage.getTag();
    workerAdapter.setAllSelected(!isChecked);

    firstImage.setTag(!isChecked);
    firstImage.setImageResource(isChecked
        ? R.drawable.ic_checkbox_normal
        : R.drawable.ic_checkbox_selected);
    if (secondImage.getTag() != null
        && secondImage.getTag() instanceof Boolean
        && (boolean)secondImage.getTag()) {
      secondImage.setTag(false);
      secondImage.setImageResource(R.drawable.ic_checkbox_normal);
    }

    return (boolean) firstImage.getTag();
  }

  /**
   * Resets only the two checkbox tags and icons. The isSelected flags of the workers in the
   * adapter stay as they are.
   */
  private void resetSelection() {
    mSelectAllVisibleImage.setTag(false);
    mBatchAllImage.setTag(false);
    mSelectAllVisibleImage.setImageResource(R.drawable.ic_checkbox_normal);
    mBatchAllImage.setImageResource(R.drawable.ic_checkbox_normal);
  }

  private void showSelectedCount(int count) {
    mSelectedText.setText(String.format("%s %s",
        ResourceUtils.getString(mContext, R.string.Selected), count));
  }

  @OnItemClick(R.id.miner_batch_worker_listview)
  void onBatchWorkerItemClick(int position) {
    // Toggles one worker, then syncs the boxes. Deselecting unticks both boxes. Selecting the last
    // unselected loaded row ticks select-all-visible; otherwise reaching totalCount toggles
    // batch-all. Example: with 20 of 45 workers loaded and 19 selected, tapping the 20th ticks the
    // visible box and the label shows 20.
    MinerWorkerBean worker = workerAdapter.getItem(position);
    if (worker != null) {
      worker.isSelected = !worker.isSelected;
      workerAdapter.notifyDataSetChanged();
      int selectedCount = workerAdapter.getSelectedCount();
      if (!worker.isSelected) {
        resetSelection();
      } else if (selectedCount == workerAdapter.getCount()) {
        if (!Boolean.TRUE.equals(mSelectAllVisibleImage.getTag())) {
          toggleSelectAll(mSelectAllVisibleImage, mBatchAllImage);
        }
      } else if (selectedCount == totalCount) {
        toggleSelectAll(mBatchAllImage, mSelectAllVisibleImage);
      }
      showSelectedCount(selectedCount);
    }
  }

  @Override
  public void onFilterChanged(String poolName, String deviceFindType) {
    workerQuery.pool = poolName;
    workerQuery.deviceFindType = deviceFindType;
    mRefreshLayout.autoRefresh();
  }

  @Override
  public void onStartMiningClick() {
    // Each popup action pairs a label for the confirmation prompt with the command string placed
    // in BatchCommandParams.
    sendCommand(R.string.Start_Mining, "start_mine");
  }

  @Override
  public void onStopMiningClick() {
    sendCommand(R.string.Stop_Mining, "stop_mine");
  }

  @Override
  public void onRestartClick() {
    sendCommand(R.string.Restart_Computer, "restart_pc");
  }

  @Override
  public void onShutdownClick() {
    sendCommand(R.string.Shut_Down, "shutdown_pc");
  }

  @Override
  public void onSwitchCoinClick() {
    // Unlike sendCommand, this sends no request itself. It hands the worker list and the batchAll
    // flag together to the switch-coin screen, and leaves both unset when nothing is selected.
    BatchCommandParams params = new BatchCommandParams();
    UserEntity user = LoginManager.getCurrentUser();
    if (user != null) {
      params.mainName = user.getMainName();
    }
    params.currency = workerQuery.coin.toLowerCase();
    // set selected workers
    List<String> workers = workerAdapter.getSelectedWorkers();
    if (!CollectionUtils.isEmpty(workers)) {
      params.workers = workers;
      params.batchAll = isAllSelected(workers);
    }
    MinerSwitchCoinActivity.startWithBatchParams(mContext, params);
  }

  /**
   * A selection counts as all workers when its size matches totalCount or when batch-all is
   * ticked. Batch-all can be ticked while the list holds only the loaded rows, so its flag is
   * checked too.
   */
  private boolean isAllSelected(List<String> selectedWorkers) {
    return selectedWorkers.size() == totalCount || isBatchAllChecked();
  }

  private boolean isBatchAllChecked() {
    return mBatchAllImage.getTag() != null
        && mBatchAllImage.getTag() instanceof Boolean
        && (boolean)mBatchAllImage.getTag();
  }

  /**
   * Asks for confirmation first. On confirm it reads the selection, shows a loading state and
   * sends either batchAll=true with no worker list, or the explicit list, together with the
   * lower-cased coin and the user's main name.
   */
  private void sendCommand(@StringRes final int actionName, final String commandStr) {
    if (TextUtils.isEmpty(commandStr)) {
      return;
    }
    showConfirmDialog(actionName, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The selection is read when the dialog is confirmed. An empty selection sends nothing.
        List<String> workers = workerAdapter.getSelectedWorkers();
        if (CollectionUtils.isEmpty(workers)) {
          return;
        }
        showLoadingResIdDefault(R.string.Sending);
        BatchCommandParams params = new BatchCommandParams();
        params.currency = workerQuery.coin.toLowerCase();
        UserEntity user = LoginManager.getCurrentUser();
        if (user != null) {
          params.mainName = user.getMainName();
        }
        params.command = commandStr;
        if (isAllSelected(workers)) {
          params.batchAll = true;
        } else {
          params.workers = workers;
        }
        requestManager.sendBatchCommand(params);
      }
    });
  }

  private void showConfirmDialog(@StringRes int actionName, View.OnClickListener listener) {
    // Builds the prompt as the Confirm text, a space, the action label and " ?". The Confirm
    // button runs listener, and Cancel has no listener.
    String tip = new StringBuilder(ResourceUtils.getString(mContext, R.string.Confirm))
        .append(" ")
        .append(ResourceUtils.getString(mContext, actionName))
        .append(" ?")
        .toString();
    dialog = lorraro.uxkit.widget.DialogFactory.create(this,
        ResourceUtils.getString(mContext, R.string.Tip),
        tip,
        ResourceUtils.getString(mContext, R.string.Confirm),
        ResourceUtils.getString(mContext, R.string.Cancel),
        listener,
        null);
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open filter panel, and leaves the screen only when the filter is
    // already hidden.
    if (mFilterView.isShowing()) {
      mFilterView.hide();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Runs on the main thread for every MinerEvent. The refresh indicators and the loading state are
   * stopped first, whatever the action, and then the action tag picks the handling.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(MinerEvent event) {
    mRefreshLayout.finishRefresh();
    mRefreshLayout.finishRefreshLoadMore();
    dismissLoading();

    if (event.action.equals(WORKER_LIST_ACTION)) {
      switch (event.status) {
        // On status 1, a message is shown as a toast in place of data, while a List is a page of
        // workers.
        case 1:
          if (!TextUtils.isEmpty(event.message)) {
            ToastUtils.showToast(mContext, event.message);
          } else if (event.data != null && event.data instanceof List) {
            List<MinerWorkerBean> workers = (List<MinerWorkerBean>) event.data;
            // Page 1 replaces the rows and clears all selection, then shows the total for 1.5 s.
            // The delayed fade-out checks that the activity is still alive, since it may run after
            // finish.
            if (workerQuery.page == 1) {
              workerAdapter.setData(workers);
              resetSelection();
              showSelectedCount(0);
              mRefreshTipsText.setText(String.format(ResourceUtils.getString(mContext,
                  R.string.Total_Miners), event.total));
              lorraro.commonlibs.utils.ViewUtils.fadeIn(mRefreshTipsText, 100L);
              mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (ActivityUtils.isActivityAlive(MinerBatchProcessActivity.this)) {
                    lorraro.commonlibs.utils.ViewUtils.fadeOut(mRefreshTipsText, 100L);
                  }
                }
              }, 1500);
            } else {
              // Later pages are appended. If batch-all is ticked, the new rows are selected too,
              // so every loaded worker stays selected.
              workerAdapter.addData(workers);
              if (isBatchAllChecked()) {
                workerAdapter.setAllSelected(true);
              }
            }
            // set load more state
            if (workerAdapter.getCount() >= event.total) {
              mRefreshLayout.setLoadMore(false);
            } else {
              workerQuery.page++;
              mRefreshLayout.setLoadMore(true);
            }
            totalCount = event.total;
            // toggle batch all area
            mBatchAllArea.setVisibility(totalCount > workerQuery.pageSize ? View.VISIBLE : View.GONE);
          } else {
            ToastUtils.showToast(mContext, R.string.Failure);
          }
          break;
        case 2:
          ToastUtils.showToast(mContext, R.string.Failure);
          break;
        case 3:
          ToastUtils.showToast(mContext, R.string.Time_out);
          break;
        case 4:
          ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
          break;
      }
    } else if (event.action.equals(COUNT_BY_CURRENCY_ACTION)) {
      // Counts reach the filter view only on status 1 with no message and a MinerCountStatusBean
      // as data; any other result is ignored without a toast.
      if (event.status == 1 && TextUtils.isEmpty(event.message) &&
          event.data != null && event.data instanceof MinerCountStatusBean) {
        MinerCountStatusBean statusBean = (MinerCountStatusBean) event.data;
        mFilterView.setStatusBean(statusBean);
      }
    } else if (event.action.equals("send_batch_cmd_action")
      || event.action.equals("batch_switch_worker_currency")) {
      // On status 1, both command results show success and close the screen. Other handled
      // statuses only show a toast, and the selection is kept.
      switch (event.status) {
        case 1:
          ToastUtils.showToast(mContext, R.string.Success);
          finish();
          break;
        case 2:
          ToastUtils.showToast(mContext, R.string.Failure);
          break;
        case 3:
          ToastUtils.showToast(mContext, R.string.Time_out);
          break;
        case 4:
          ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
          break;
      }
    }
  }

  /**
   * An empty coin name is not put in the intent, so onCreate then finishes at once.
   */
  static void start(Context context, String selectedCoinName) {
    Intent intent = new Intent(context, MinerBatchProcessActivity.class);
    if (!TextUtils.isEmpty(selectedCoinName)) {
      intent.putExtra("io.quanorix.hashare.EXTRA_coin", selectedCoinName);
    }
    ActivityUtils.startActivity(context, intent);
  }

}
