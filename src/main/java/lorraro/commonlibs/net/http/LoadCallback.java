/*
 * Receives a text fetch's outcome: result text, no result, or error.
 */
package lorraro.commonlibs.net.http;

public interface LoadCallback {

    void onResult(String result);

    void onNoResult();

    void onError();
}
