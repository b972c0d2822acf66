/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** A remote: one code set of a brand and type. */
public interface DeviceInf {
    String getDisplayName();

    DeviceType getType();

    /** The key's feature, or null when the code set lacks that key. */
    FeatureInf getFeature(int key);
}
