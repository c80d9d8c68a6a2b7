/*
 * Callbacks that SyncDataWorker makes for a sync's start, download percent, step tips, failure and
 * success; SyncPresenter implements them.
 */
package io.quanorix.hashare.sync;

interface SyncListener {
    /**
     * 开始同步
     */
    void onSyncStart();

    /**
     * 同步进度
     */
    void onProgress(int percent);

    /**
     * 同步失败
     */
    void onSyncFail(String message);

    /**
     * 同步提示文字
     */
    void onTip(String tipText);

    /**
     * 同步成功
     */
    void onSyncSuccess();
}
