/*
 * Receives the chosen filter's category code and its row position.
 */
package io.quanorix.hashare.wallet.filter;

public interface OnCategorySelectedListener {
  void onCategoryChanged(int category, int position);
}
