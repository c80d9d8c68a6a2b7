package io.quanorix.hashare.minertest;

import android.app.Application;

import io.quanorix.hashare.StandIns;

import org.junit.After;
import org.junit.Before;

/** A test that starts with alice logged in and her rigs on the stand-in (MinerRigs). */
abstract class LoggedIn {

    Application app;

    @Before
    public void logIn() throws Exception {
        app = MinerRigs.logIn();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }
}
