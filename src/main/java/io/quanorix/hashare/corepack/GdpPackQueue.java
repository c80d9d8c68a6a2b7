package io.quanorix.hashare.corepack;

import java.util.LinkedList;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.GdpPack;

/**
 * Holds packs for resume to dispatch, in the order they were added. lock guards paused and the
 * list.
 */
abstract class GdpPackQueue {

    /** Packs queued to be dispatched on resume */
    private final List<GdpPack> pendingPacks = new LinkedList<>();

    private boolean paused;
    private final Object lock = new Object();

    /**
     * pause sending and clear all pending pack
     */
    public void pauseAndClear() {
        synchronized (lock) {
            paused = true;
            // Clearing under the same lock as enqueue means no pack added before the pause
            // survives it.
            pendingPacks.clear();
        }
    }

    /**
     * Restore sending
     */
    public void resume() {
        List<GdpPack> packs;
        synchronized (lock) {
            paused = false;
            packs = new LinkedList<>(pendingPacks);
            pendingPacks.clear();
        }

        // dispatch runs outside the lock. The list is copied and cleared under the lock before any
        // pack is dispatched.
        if (!CollectionUtils.isEmpty(packs)) {
            for(GdpPack pack : packs) {
                dispatch(pack);
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Null packs are ignored. Duplicates are kept, and each copy is dispatched.
     */
    final void enqueue(GdpPack pack) {
        if (pack != null) {
            synchronized (lock) {
                pendingPacks.add(pack);
            }
        }
    }

    final void dequeue(GdpPack pack) {
        if (pack != null) {
            synchronized (lock) {
                // List.remove(Object) removes only the first equal entry.
                pendingPacks.remove(pack);
            }
        }
    }

    /**
     * Dispatches the pack now, or keeps it for resume while paused.
     */
    final void route(GdpPack pack) {
        synchronized (lock) {
            if (paused) {
                enqueue(pack);
                return;
            }
        }
        dispatch(pack);
    }

    protected abstract void dispatch(GdpPack pack);

}
