package io.quanorix.hashare.map.location;

/**
 * Callback that does nothing. Subclass it and override only the events you need.
 */
public class EmptyLocationCallback implements LocationCallback {
    @Override
    public void onLocationSuccess() {

    }

    @Override
    public void onLocationError(int code) {

    }

    @Override
    public void onLocationCancel() {

    }
}
