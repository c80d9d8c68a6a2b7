/*
 * Holds the center, key and zoom for a static map image, fixed at construction; only the image
 * size can change afterwards.
 */
package io.quanorix.hashare.map.entity;

import com.amap.api.maps2d.model.LatLng;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 静态图片实体
 * </pre>
 */
public final class MapStaticEntity implements Serializable {

    private final LatLng latLng;
    private final String key;
    private final int zoom;
    /**
     * Public and mutable, unlike the other fields; it defaults to 400*400.
     */
    public String size = "400*400";

    public MapStaticEntity(LatLng latLng, String key, int zoom) {
        this.latLng = latLng;
        this.key = key;
        this.zoom = zoom;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getKey() {
        return key;
    }

    public int getZoom() {
        return zoom;
    }
}
