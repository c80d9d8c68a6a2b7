package lorraro.uxkit.widget.photoView.listener;

/**
 * Told when a single tap on a PhotoView is confirmed (not the first half of a double tap).
 */
public interface PhotoTapListener {
    void onSingleTapConfirmed();
}
