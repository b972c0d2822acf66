/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** Told after the saved remotes change. */
public interface DataChangeListener {
    void onDataChange();
}
