/*
 * Shows the five batch actions for the selected workers through the PopupManager instance and
 * routes the chosen label to the matching listener method. Labels are read from string resources
 * each time show runs, and a selection is mapped back to its action by its position in that same
 * list.
 */
package io.quanorix.hashare.miner;

import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.util.Arrays;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * The actions for the selected workers: start or stop mining, restart, shut down, switch coin.
 */
final class BatchActionPopup {

    interface BatchActionListener {
        void onStartMiningClick();

        void onStopMiningClick();

        void onRestartClick();

        void onShutdownClick();

        void onSwitchCoinClick();
    }

    /**
     * Order matters: each entry's index is its case number in onSelected, so reordering here means
     * reordering the switch as well.
     */
    private static final int[] ACTIONS = {R.string.Start_Mining, R.string.Stop_Mining,
            R.string.Restart_Computer, R.string.Shut_Down, R.string.Switch_Coin};

    private final PopupManager popupManager = PopupManager.getInstance();

    void show(View anchor, View popLayer, final BatchActionListener listener) {
        final String[] labels = new String[ACTIONS.length];
        for (int i = 0; i < ACTIONS.length; i++) {
            labels[i] = ResourceUtils.getString(Lorraro.getAppContext(), ACTIONS[i]);
        }
        // Built inside show and captured by the listener, so the lookup in onSelected compares
        // against exactly the labels that were shown.
        final List<String> options = Arrays.asList(labels);
        popupManager.show(options, new PopupManager.PopupSelectListener() {
            @Override
            public void onSelected(String selected) {
                // Matches by text: indexOf gives the first equal label, and -1 for any unknown
                // text, which falls to default and does nothing. Example: choosing the third label
                // gives 2 and calls onRestartClick.
                switch (options.indexOf(selected)) {
                    case 0:
                        listener.onStartMiningClick();
                        break;
                    case 1:
                        listener.onStopMiningClick();
                        break;
                    case 2:
                        listener.onRestartClick();
                        break;
                    case 3:
                        listener.onShutdownClick();
                        break;
                    case 4:
                        listener.onSwitchCoinClick();
                        break;
                    default:
                        break;
                }
            }
        }, anchor, popLayer);
    }

    void close() {
        // Closes through the same PopupManager instance that show used.
        popupManager.close();
    }
}
