package lorraro.im.manager;

/**
 * Socket lifecycle states; ConnectManager reacts only to MSG_SERVER_DISCONNECTED and
 * INIT_SOCKET_SUCCESS.
 */
public enum SocketEvent {

    /**
     *  default value
     */
    NONE,

    /**
     *  connecting to the server
     */
    MSG_SERVER_CONNECTTING,

    /**
     *  disconnected from the server
     */
    MSG_SERVER_DISCONNECTED,

    /**
     *  connected to the server
     */
    MSG_SERVER_CONNECTED,

    /**
     *  INIT SOCKET
     */
    INIT_SOCKET,

    /**
     *  INIT SOCKET SUCCESS
     */
    INIT_SOCKET_SUCCESS,

    /**
     *  INIT SOCKET FAILED
     */
    INIT_SOCKET_FAILED

}
