/*
 * Two integer state codes: 0 for idle, 1 for active.
 */
package lorraro.commonlibs.net.http;

public final class StateConstants {

    private StateConstants() {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
}
