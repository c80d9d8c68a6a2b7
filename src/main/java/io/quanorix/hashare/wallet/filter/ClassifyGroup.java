/*
 * Serializable holder for one filter row: its title, icon resource name and category code, where
 * the panel uses -1 for All.
 */
package io.quanorix.hashare.wallet.filter;

import java.io.Serializable;

final class ClassifyGroup implements Serializable {

  @Override
  public String toString() {
    return "ClassifyGroup{"
        + "title='"
        + title
        + '\''
        + ", drawable="
        + drawable
        + ", category="
        + category
        + '}';
  }

  public String title;
  public String drawable;
  public int category;
}
