package lorraro.im.manager;

/**
 * Network state posted by ConnectManager on a connectivity broadcast: 2 when the network is
 * available, 3 when it is not.
 */
public final class SocketStateEvent {

    public final int status;

    SocketStateEvent(int status) {
        this.status = status;
    }
}
