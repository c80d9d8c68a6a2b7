/*
 * Prefix strings SchemeRouter matches at the start of scanned data, kept in a source-only
 * annotation.
 */
package io.quanorix.hashare.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SchemeType {
    String USER_PREFIX = "user";
    String WEB_PREFIX = "web";
    String WALLET_PREFIX = "wallet";
}
