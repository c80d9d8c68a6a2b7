/*
 * Receives GdpPack objects through its override of the GdpPackQueue dispatch hook and passes each
 * non-null one to PacketDispatchHandler.getInstance().handleChatMessage.
 */
package io.quanorix.hashare.corepack;

import java.io.ObjectStreamException;

import lorraro.im.GdpPack;

/**
 * 接收消息、事件的入口
 */
final class PackRouter extends GdpPackQueue {

    /**
     * 无需在Application或其他入口调用初始化，第一调用本类即创建实例。
     * @return 消息入口的唯一实例
     */
    static PackRouter getInstance() {
        return Holder.instance;
    }


    private PackRouter() {

    }

    /**
     * When an instance is deserialized, Java serialization calls this method and swaps in the
     * shared instance, so only one PackRouter exists.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    protected void dispatch(GdpPack pack) {
        if(pack != null) {
            // 分发到不同packet的handler
            PacketDispatchHandler.getInstance().handleChatMessage(pack);
        }
    }

    /**
     * 静态内部类实现懒汉式声明单例
     */
    private static class Holder {
        public static PackRouter instance = new PackRouter();
    }
}
