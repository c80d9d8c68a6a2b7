package lorraro.commonlibs.net.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Receives an asynchronous request's outcome on the main thread: onBefore, then onResponse with the
 * body text of a 2xx answer or onError, then onAfter. id is the request id, 0 here.
 */
public abstract class StringCallback {

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    public void onAfter(int id) {
    }
}
