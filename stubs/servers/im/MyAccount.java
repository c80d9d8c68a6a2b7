package servers.im;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static servers.im.ImState.str;

/**
 * The IM stand-in's answers for the app's "Me" screens (part of the IM stand-in, see ImServer):
 * moving the account to a new phone number with the code sent to it (1007122), checking and
 * changing the payment password (1004113, 1004112), and approving a web login whose QR code the
 * phone has scanned (1002107). Codes: 2 wrong login password, 10 number taken, 15 wrong SMS code,
 * 29 wrong payment password, 60 unknown web login, 210 no payment password.
 */
public final class MyAccount {

    private final ImState state;
    /** Web logins by their QR text; 0 until a phone approves one. */
    private final Map<String, Long> webLogins = new HashMap<>();

    MyAccount(final ImState state) {
        this.state = state;
        state.on(1007122, new ImState.Command() {
            @Override
            public JsonObject answer(ImState.User me, JsonObject req) {
                return changeMobile(me, req);
            }
        });
        state.on(1004113, new ImState.Command() {
            @Override
            public JsonObject answer(ImState.User me, JsonObject req) {
                return checkPayPassword(me, str(req, "payPassword"));
            }
        });
        state.on(1004112, new ImState.Command() {
            @Override
            public JsonObject answer(ImState.User me, JsonObject req) {
                JsonObject checked = checkPayPassword(me, str(req, "payPassword"));
                if (checked.get("code").getAsInt() == 0) {
                    me.payPassword = str(req, "newPassword");
                }
                return checked;
            }
        });
        state.on(1002107, new ImState.Command() {
            @Override
            public JsonObject answer(ImState.User me, JsonObject req) {
                return approveWebLogin(me, str(req, "qrCode"));
            }
        });
    }

    /** A web page asks to log in: the text of the QR code it shows. */
    public synchronized String openWebLogin() {
        String code = "web:" + UUID.randomUUID();
        webLogins.put(code, 0L);
        return code;
    }

    /** The user who approved the web login, or 0. */
    public synchronized long webLoginUser(String code) {
        Long userId = webLogins.get(code);
        return userId == null ? 0 : userId;
    }

    private JsonObject changeMobile(ImState.User me, JsonObject req) {
        String mobile = str(req, "mobile");
        if (!me.password.equals(str(req, "password"))) {
            return ImState.fail(2);
        }
        String sent = state.smsCode(mobile);
        if (sent == null || !sent.equals(str(req, "identifyCode").trim())) {
            return ImState.fail(15);
        }
        ImState.User owner = state.findUser(mobile);
        if (owner != null && owner != me) {
            return ImState.fail(10);
        }
        me.mobile = mobile;
        me.mobileCode = str(req, "mobileCode");
        return ImState.ok();
    }

    private static JsonObject checkPayPassword(ImState.User me, String password) {
        if (me.payPassword == null) {
            return ImState.fail(210);
        }
        return me.payPassword.equals(password) ? ImState.ok() : ImState.fail(29);
    }

    private synchronized JsonObject approveWebLogin(ImState.User me, String code) {
        if (!webLogins.containsKey(code)) {
            return ImState.fail(60);
        }
        webLogins.put(code, me.userId);
        return ImState.ok();
    }
}
