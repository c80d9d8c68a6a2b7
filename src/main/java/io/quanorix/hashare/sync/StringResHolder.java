/*
 * Event whose string resource is resolved to text at construction. Each persist step posts one
 * when it finishes, and SyncDataWorker counts these events to decide when the sync is done.
 */
package io.quanorix.hashare.sync;

import android.support.annotation.StringRes;

import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 字符串资源<br/>
 * 构造时按当前APP语言取出文字，经EventBus发送
 */
public final class StringResHolder {
    public final String text;

    public StringResHolder(@StringRes int redId) {
        // The text is read once here, so later language changes do not alter an event that has
        // already been made.
        this.text = ResourceUtils.getString(Lorraro.getAppContext(), redId);
    }
}
