package io.quanorix.hashare.setting;

/**
 * Posted when a setting that the wallets depend on has changed.
 */
public final class SettingEvent {
}
