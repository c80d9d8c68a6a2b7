/*
 * Base for request callbacks that carry their own deadline: ListenerQueue compares the time
 * elapsed since startTime with timeout. Subclasses supply the handlers, and progress is ignored by
 * default.
 */
package lorraro.im.callback;

import lorraro.im.GdpPack;

public abstract class TimeoutListener implements Listener<GdpPack> {

    /**
     * 超时时间长短
     */
    private long timeout;

    /**
     * 超时计算 起始时间
     */
    private long startTime;


    public TimeoutListener(long timeout) {
        resetStartTime();
        this.timeout = timeout;
    }

    /**
     * The default deadline is 30000 ms, counted from construction rather than from sending;
     * setStartTime can move the start.
     */
    public TimeoutListener() {
        resetStartTime();
        this.timeout = 30 * 1000;
    }

    private void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public abstract void onTimeout();

    @Override
    public abstract void onFailure(int errorCode);

    @Override
    public abstract void onResponse(GdpPack response);

    @Override
    public void onProgress(GdpPack response, int progressInPercentage) {
    }
}
