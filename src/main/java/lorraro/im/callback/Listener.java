/*
 * Callbacks for one request: timeout, error code, response, or progress percentage.
 */
package lorraro.im.callback;

interface Listener<T> {

    void onTimeout();

    void onFailure(int errorCode);

    void onResponse(T response);

    void onProgress(T response, int progressInPercentage);

}
