/*
 * Receives each kind of routed scan result, plus loading-view calls from LoadingView2 and a
 * release hook.
 */
package io.quanorix.hashare.scan;

import lorraro.uxkit.baseui.LoadingView2;

public interface SchemeCallback extends LoadingView2 {
    void onSearchScheme(String scheme);

    void onWebScheme(String scheme);

    void onUrlScheme(String scheme);

    void onInvalidScheme(String scheme);

    void release();
}
