package io.quanorix.hashare.miner;

import android.view.ContextMenu;
import android.view.MenuItem;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;

/**
 * Long-press menu of a worker row: start or stop mining (by its status), restart, shut down and
 * delete. The row position travels as the items' group id.
 */
final class MinerWorkerMenu {

    private static final int[] TITLES = {R.string.Start_Mining, R.string.Stop_Mining,
            R.string.Restart_Computer, R.string.Shut_Down, R.string.Delete};
    private static final String[] COMMANDS = {"start_mine", "stop_mine", "restart_pc", "shutdown_pc", "delete"};

    private MinerWorkerMenu() {
    }

    static void createMenu(ContextMenu menu, MinerWorkerBean worker, MenuItem.OnMenuItemClickListener listener, int position) {
        menu.setHeaderTitle(worker.name);
        boolean mining = "prepare".equals(worker.status) || "running".equals(worker.status);
        for (int i = 0; i < TITLES.length; i++) {
            if ((i == 0 && mining) || (i == 1 && !mining)) {
                continue;
            }
            menu.add(position, i, i, TITLES[i]).setOnMenuItemClickListener(listener);
        }
    }

    /** Sends the chosen command for the row's worker; the answer is a send_cmd_action MinerEvent. */
    static boolean handleMenuItemClick(MenuItem item, BaseActivity activity, MinerWorkerListAdapter adapter) {
        if (item.getGroupId() >= adapter.getCount()) {
            return false;
        }
        MinerWorkerBean worker = adapter.getItem(item.getGroupId());
        activity.showLoadingResIdDefault(R.string.Sending);
        MinerCoinPresenter.getInstance().sendCommand(worker.identity, COMMANDS[item.getItemId()],
                worker.currency, worker.getWallet(worker.currency));
        return true;
    }
}
