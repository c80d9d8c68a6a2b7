package io.quanorix.hashare.trade.chat;

/**
 * An action asked of the open trade chat; type 7 sends the user's receiving account.
 */
public final class ChatActionEvent {

    public final int type;

    public ChatActionEvent(int type) {
        this.type = type;
    }
}
