package io.quanorix.hashare.login;

import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;

import org.robolectric.RuntimeEnvironment;

import servers.im.ImState;

/** The account the login tests use. */
final class LoginFlow {

    static final String PHONE = "2025550143";
    static final String PASSWORD = "secret7";

    private LoginFlow() {
    }

    /** An account on the IM stand-in; from a known device it logs in without an SMS code. */
    static ImState.User addUser(boolean knownDevice) {
        return StandIns.im.state().addUser("1", PHONE, "alice", PASSWORD,
                knownDevice ? CryptoUtils.generateDeviceId(RuntimeEnvironment.getApplication()) : null);
    }
}
