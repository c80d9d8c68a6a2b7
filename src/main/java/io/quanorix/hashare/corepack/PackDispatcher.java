/*
 * Singleton subclass of GdpPackQueue that passes each non-null pack given to dispatch on to
 * PacketDispatchHandler.handleTradePack, and drops null packs.
 */
package io.quanorix.hashare.corepack;

import java.io.ObjectStreamException;

import lorraro.im.GdpPack;

/**
 * Socket数据包调度，将收到的{@link GdpPack}交给{@link PacketDispatchHandler}分发。
 */
final class PackDispatcher extends GdpPackQueue {

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance once.
     */
    private static class SingletonHolder {
        public static PackDispatcher INSTANCE = new PackDispatcher();
    }

    private PackDispatcher() {

    }

    static PackDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Deserialization returns the shared instance instead of a new copy.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    protected void dispatch(GdpPack pack) {
        if (pack != null) {
            PacketDispatchHandler handler = PacketDispatchHandler.getInstance();
            handler.handleTradePack(pack);
        }
    }
}
