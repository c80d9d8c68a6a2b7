package io.quanorix.hashare.contact.buddy;

/**
 * Result of following (codes 1 ok, 2 failed, 3 timeout) or unfollowing (4, 5, 6) a user.
 */
final class TrustEvent {
    final int code;

    TrustEvent(int code) {
        this.code = code;
    }
}
