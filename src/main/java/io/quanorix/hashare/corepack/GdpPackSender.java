/*
 * Lazily created singleton that serves as the concrete GdpPackQueue: every pack the queue
 * dispatches, either directly or on resume, goes to PacketDispatchHandler.handleMessageWithAck.
 * readResolve returns that same instance.
 */
package io.quanorix.hashare.corepack;

import java.io.ObjectStreamException;

import lorraro.im.GdpPack;

final class GdpPackSender extends GdpPackQueue {

    private static class InstanceHolder {
        public static GdpPackSender INSTANCE = new GdpPackSender();
    }

    static GdpPackSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the singleton instance.
     * @return the singleton instance
     * @throws ObjectStreamException declared for serialization
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    private GdpPackSender() {
    }

    @Override
    protected void dispatch(GdpPack pack) {
        // Null packs are dropped without being sent.
        if (pack != null) {
            PacketDispatchHandler.getInstance().handleMessageWithAck(pack);
        }
    }
}
