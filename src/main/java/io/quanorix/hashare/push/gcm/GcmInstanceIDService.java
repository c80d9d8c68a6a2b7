/*
 * Restarts RegistrationIntentService whenever Google Play services reports a token refresh, so a
 * new token is fetched and its topics subscribed again.
 */
package io.quanorix.hashare.push.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * 分配服务，由GMS调用
 * <p>
 * 可用于【分配到的令牌】过期时，重新分配
 */
public final class GcmInstanceIDService extends InstanceIDListenerService {

    @Override public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
