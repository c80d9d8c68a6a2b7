/*
 * Holds a reverse-geocoding reply: a status code, info text and code, and a nested result that
 * carries the formatted address.
 */
package io.quanorix.hashare.map.entity;

import java.io.Serializable;

public class AMapAddressEntity implements Serializable {

    public int status;
    public String info;
    public String infocode;
    public AMapRegeoCode regeocode;

    @Override
    public String toString() {
        return "AMapAddressEntity{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", infocode='" + infocode + '\'' +
                ", regeocode=" + (regeocode != null ? regeocode.toString() : "") +
                '}';
    }
}
