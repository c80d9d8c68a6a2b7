package io.quanorix.hashare.chattest;

import io.quanorix.hashare.StandInTest;

import org.junit.Before;

import servers.im.ImState;

/** The stand-in servers around each chat test, and the app's account (alice) on them. */
public abstract class ChatTestBase extends StandInTest {

    protected ImState.User alice;

    @Before
    public void addAlice() {
        alice = ChatFlow.addUser(app);
    }
}
