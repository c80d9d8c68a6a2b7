/*
 * Immutable event that carries a newly chosen currency string to subscribers.
 */
package io.quanorix.hashare.setting;

/**
 * describe:货币更新的事件
 *
 */

public final class CurrencyUpdateEvent {

  public final String currency;

  public CurrencyUpdateEvent(String currency) {
    this.currency = currency;
  }
}
