package servers.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM stand-in's friend requests and phone-book match (see ImState), written for this project
 * from the app's callers. A request is a 1:1 message of category 18: the receiver gets it with the
 * sender's profile in its media (userDetail), and it is kept until the receiver confirms it with a
 * message of category 19 whose media names it (applyMsgId); then both hold each other as friends.
 * findUsersByMobile (1007118) answers the users, not yet friends, whose mobile (with or without its
 * country code) is in the list, each under the number as listed: the app recommends them.
 */
final class Contacts {

    /** A request's msgId and the ids of its sender and receiver. */
    private final Map<Long, long[]> requests = new HashMap<>();
    private final ImState state;

    Contacts(final ImState state) {
        this.state = state;
        state.on(1007118, new ImState.Command() {
            @Override
            public JsonObject answer(ImState.User me, JsonObject req) {
                return usersByMobile(me, req.getAsJsonArray("mobileList"));
            }
        });
    }

    /** Called for each 1:1 message before it is relayed as msgId. */
    void relay(ImState.User from, ImState.User to, JsonObject req, long msgId) {
        JsonElement media = req.get("media");
        if (media == null || !media.isJsonObject()) {
            return;
        }
        int category = req.get("category").getAsInt();
        if (category == 18) {
            media.getAsJsonObject().add("userDetail", state.detail(from, to));
            requests.put(msgId, new long[]{from.userId, to.userId});
        } else if (category == 19 && media.getAsJsonObject().has("applyMsgId")) {
            long[] request = requests.get(media.getAsJsonObject().get("applyMsgId").getAsLong());
            if (request != null && request[0] == to.userId && request[1] == from.userId) {
                requests.remove(media.getAsJsonObject().get("applyMsgId").getAsLong());
                from.friends.add(to.userId);
                to.friends.add(from.userId);
            }
        }
    }

    private JsonObject usersByMobile(ImState.User me, JsonArray mobiles) {
        JsonArray found = new JsonArray();
        for (JsonElement mobile : mobiles == null ? new JsonArray() : mobiles) {
            ImState.User user = state.userByMobile(mobile.getAsString());
            if (user != null && user != me && !me.friends.contains(user.userId)) {
                JsonObject detail = state.detail(user, me);
                detail.addProperty("mobile", mobile.getAsString());
                found.add(detail);
            }
        }
        JsonObject reply = ImState.ok();
        reply.add("userDetailList", found);
        return reply;
    }
}
