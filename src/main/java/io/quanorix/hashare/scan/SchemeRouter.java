/*
 * Classifies scanned text by its prefix and hands it to a SchemeCallback: user, web, wallet, then
 * plain URL, with anything else reported as invalid. Each non-empty routing releases the previous
 * callback and installs a new one, a SchemeCallbackImpl when none is given. close releases the
 * current callback.
 */
package io.quanorix.hashare.scan;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.R;

import java.io.Closeable;

import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.StringUtils;

public final class SchemeRouter implements Closeable {

    private SchemeCallback callback;

    private SchemeRouter() {
    }

    public static SchemeRouter create() {
        return new SchemeRouter();
    }

    @Override
    public void close() {
        if (callback != null) {
            callback.release();
        }
    }

    public void route(@NonNull Activity activity, String data) {
        // Delegates with no fallback; both shorter forms use the default callback and show loading
        // for valid wallet data.
        routeWithFallback(activity, data, null);
    }


    public void routeWithFallback(@NonNull Activity activity, String data,
                                  String fallback) {
        routeWithCallback(activity, data, null, fallback, true);
    }


    public void routeWithCallback(@NonNull Activity activity, String data,
                                  SchemeCallback callback,
                                  String fallback,
                                  boolean needLoading) {
        Preconditions.checkNotNull(activity);
        // Null or empty data does nothing, leaving the current callback in place.
        if (!TextUtils.isEmpty(data)) {

            if (this.callback != null) {
                this.callback.release();
            }


            if (callback == null) {
                this.callback = new SchemeCallbackImpl(activity);
            } else {
                this.callback = callback;
            }


            // Prefixes are tested in the order user, web, wallet, so data starting with "web"
            // takes the web path even if it is also a URL.
            if (data.startsWith(SchemeType.USER_PREFIX)) {
                // Removes every occurrence of the prefix and every colon, so "user:42" becomes
                // "42".
                String userId = data.replace(SchemeType.USER_PREFIX, "")
                        .replace(":", "");
                this.callback.onSearchScheme(userId);
                return;
            }

            if (data.startsWith(SchemeType.WEB_PREFIX)) {
                this.callback.onWebScheme(data);
                return;
            }

            if (data.startsWith(SchemeType.WALLET_PREFIX)) {
                // Wallet data must split into exactly two pieces on '_' and its second piece into
                // exactly two on ':', as in a string shaped like "wallet_x:y"; anything else is
                // invalid.
                String[] paramsList = StringUtils.split(data, '_');
                if (paramsList == null || (paramsList.length != 2)) {
                    this.callback.onInvalidScheme(data);
                    return;
                } else {
                    String[] address = StringUtils.split(paramsList[1], ':');
                    if (address == null || address.length != 2) {
                        this.callback.onInvalidScheme(data);
                        return;
                    }
                }
            } else if (StringUtils.isUrl(data)) {
                this.callback.onUrlScheme(data);
                return;
            } else {
                this.callback.onInvalidScheme(data);
                return;
            }


            // Reached for valid wallet data.
            if (needLoading) {
                this
                        .callback
                        .showLoadingResId(
                                R.string.Matching_external_wallet_address_please_wait,
                                true);
            }
        }

    }
}
