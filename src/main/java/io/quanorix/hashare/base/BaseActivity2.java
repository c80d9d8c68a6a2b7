/*
 * Base fragment that keeps the short keys of callbacks registered with the shared SocketManager
 * and removes each of them from the manager when the fragment is destroyed; each resume also calls
 * the manager's onConnectionLost.
 */
package io.quanorix.hashare.base;

import android.content.Context;

import io.quanorix.hashare.Lorraro;

import java.util.LinkedList;

import lorraro.im.manager.SocketManager;
import lorraro.uxkit.baseui.fragment.BaseFragment;

public abstract class BaseActivity2 extends BaseFragment{

    protected final Context context = Lorraro.getAppContext();
    private LinkedList<Short> pendingKeys = new LinkedList<>();

    @Override
    public void onResume() {
        super.onResume();
        SocketManager.getInstance().onConnectionLost();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePending();
    }



    /**
     * Synchronized on this instance, the same lock releasePending takes, so a key cannot be added
     * while the release loop is iterating.
     */
    protected synchronized final void addPendingKey(short key) {
        pendingKeys.add(key);
    }



    protected final void releasePending() {
        synchronized (this) {
            if (!pendingKeys.isEmpty()) {
                SocketManager mgr = SocketManager.getInstance();
                for (Short key: pendingKeys) {
                    mgr.removeCallback(key);
                }
            }
        }
    }

}
