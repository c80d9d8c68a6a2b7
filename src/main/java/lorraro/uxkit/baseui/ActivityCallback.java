/*
 * Callbacks that take an ActivityDelegate: on attach, and on selecting or unselecting the item at
 * a position.
 */
package lorraro.uxkit.baseui;

public interface ActivityCallback {
    void onAttach(ActivityDelegate delegate);

    void onItemSelected(ActivityDelegate delegate, int position);

    void onItemUnselected(ActivityDelegate delegate, int position);
}
