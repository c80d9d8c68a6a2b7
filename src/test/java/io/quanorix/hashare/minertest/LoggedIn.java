package io.quanorix.hashare.minertest;

import io.quanorix.hashare.StandInTest;

import org.junit.Before;

/** A test that starts with alice logged in and her rigs on the stand-in (MinerRigs). */
abstract class LoggedIn extends StandInTest {

    @Before
    public void logIn() throws Exception {
        MinerRigs.logIn();
    }
}
