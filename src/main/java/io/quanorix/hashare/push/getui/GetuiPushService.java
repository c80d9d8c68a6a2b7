/*
 * Subclasses the push SDK's PushService without adding any behaviour of its own.
 */
package io.quanorix.hashare.push.getui;

import com.igexin.sdk.PushService;

public final class GetuiPushService extends PushService {
}
