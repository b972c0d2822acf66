/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** One key of a remote. */
public interface FeatureInf {
    /** Returns the IR code to send for this press. */
    String toggle();
}
