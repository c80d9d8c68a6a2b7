/*
 * Callback the sync progress dialog calls when its run-in-background button is clicked.
 */
package io.quanorix.hashare.sync;

/**
 * 切换后台监听器
 */
public interface BackgroundListener {

    void onBackground();
}
