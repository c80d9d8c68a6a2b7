package io.quanorix.hashare.map.location;

/**
 * Posted on the default EventBus after every successful location fix.
 */
public class LocationPoint {
    public final double latitude;
    public final double longitude;

    LocationPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
