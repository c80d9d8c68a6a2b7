/*
 * Base for the share parsers: each subclass reads its kind of send intent into an InShareEntity
 * and reports whether it succeeded. It also holds the MediaStore projection that parsers pass when
 * turning URIs into paths, and an extension check that shows a toast when it fails.
 */
package io.quanorix.hashare.share;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.uxkit.widget.ToastUtils;

abstract class ShareParser {

    /**
     * Requests only the MediaStore DATA column, which FileUtils.getPathFromUri is given to look up
     * a file path.
     */
    static final String[] DATA_COLUMN_PROJECTION = new String[]{MediaStore.Images.Media.DATA};

    abstract boolean parse(Intent intent, InShareEntity entity, Activity activity);

    /**
     * Compares the file's extension, lowercased, with expectExtension, so "MP4" passes against
     * "mp4". expectExtension must itself be lowercase. On a mismatch or a missing extension it
     * shows msgResId as a toast and returns false.
     */
    static boolean checkFileExtension(@NonNull String filePath, @NonNull String expectExtension,
                               @StringRes int msgResId) {
        String suffix = FileUtils.getExtension(filePath);
        if (!TextUtils.isEmpty(suffix) && expectExtension.equals(suffix.toLowerCase())) {
            return true;
        }
        ToastUtils.showToast(Lorraro.getAppContext(), msgResId);
        return false;
    }
}
