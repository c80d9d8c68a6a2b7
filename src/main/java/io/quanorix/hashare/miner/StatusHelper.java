/*
 * Maps a worker status string to the text and the colour resource the worker list shows; the
 * shared instance holds no state.
 */
package io.quanorix.hashare.miner;

import android.support.annotation.ColorRes;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Text and colour of a worker status: online, offline, prepare or running.
 */
final class StatusHelper {

    private static final StatusHelper INSTANCE = new StatusHelper();

    private StatusHelper() {
    }

    static StatusHelper getInstance() {
        return INSTANCE;
    }

    String getStatusText(String status) {
        if ("online".equals(status)) {
            return ResourceUtils.getString(Lorraro.getAppContext(), R.string.Online);
        }
        if ("offline".equals(status)) {
            return ResourceUtils.getString(Lorraro.getAppContext(), R.string.Worker_Offline);
        }
        // Any status other than online and offline, including prepare and running, is shown as the
        // raw string.
        return status;
    }

    @ColorRes
    int getStatusColor(String status) {
        if ("running".equals(status)) {
            return R.color.color_3da65c;
        }
        if ("prepare".equals(status)) {
            return R.color.color_faa236;
        }
        if ("online".equals(status)) {
            return R.color.color_277cd9;
        }
        // Offline and every unknown status share this last colour, while running, prepare and
        // online each get their own.
        return R.color.color_9f9f9f;
    }
}
