/*
 * Session events; SessionFragment reloads its list on SESSION_LIST_UPDATE and EMPTY_CHAT_RECORD.
 */
package io.quanorix.hashare.session;

public enum SessionEvent {
    SESSION_LIST_UPDATE,
    SESSION_LIST_SUCCESS,
    SET_SESSION_TOP,
    TRADE_SESSION_LIST_UPDATE,
    EMPTY_CHAT_RECORD,
    PANEL_VIEW_RESET,
}
