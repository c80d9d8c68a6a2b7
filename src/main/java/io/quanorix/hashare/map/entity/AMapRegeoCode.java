/*
 * Carries only the formatted address of a reverse-geocoding result.
 */
package io.quanorix.hashare.map.entity;

import java.io.Serializable;

public class AMapRegeoCode implements Serializable {
    public String formatted_address; //格式化后的地址
}
