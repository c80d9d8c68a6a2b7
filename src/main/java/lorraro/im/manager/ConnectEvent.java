package lorraro.im.manager;

/**
 * Connection state kept by ConnectManager and posted on the EventBus.
 */
public enum ConnectEvent {

    /**
     * Default state
     */
    NONE,

    /**
     * Successfully Connected to the server
     */
    SUCCESS,

    /**
     * Trying to Connect to the server
     */
    RECONNECTING,

    /**
     * No server Connection available
     */
    DISABLE

}
