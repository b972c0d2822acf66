/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** A brand of the chosen device type. */
public abstract class BrandAbs {
    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
