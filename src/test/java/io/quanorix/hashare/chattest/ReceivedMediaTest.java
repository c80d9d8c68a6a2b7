/*
 * Checks that a picture a peer sends, with its width and height given as strings in the media, is
 * stored and read back from the database as an image message of 64 by 48.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.session.SessionManager;

import org.junit.Test;

public class ReceivedMediaTest extends ChatTestBase {

    @Test
    public void aPictureSentWithoutAThumbnailKeepsItsSizeWhenReadBack() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            ChatFlow.openChat(app, ChatFlow.logIn(app), bob, alice.userId);
            JsonObject picture = new JsonObject();
            picture.addProperty("width", "64");
            picture.addProperty("height", "48");
            // Category 1 with three bytes of content; only the media's size fields are checked.
            bob.sendFile(alice.userId, 1, "png", new byte[]{1, 2, 3}, picture);
            String key = SessionManager.buildKey(bob.user.userId, 1);
            // bob's greeting, then the picture
            ChatFlow.waitFor(() -> ChatMessageManager.getInstance().queryMessagesBySession(key).size() == 2);

            // the picture as the chat reads it back from the database
            ImageMessage stored = (ImageMessage) ChatMessageManager.getInstance().queryMessagesBySession(key).get(1);
            // Index 1 because bob's greeting is entry 0; the string 64 sent in the media must come
            // back as the int 64.
            assertEquals(64, stored.getWidth());
            assertEquals(48, stored.getHeight());
        }
    }
}
