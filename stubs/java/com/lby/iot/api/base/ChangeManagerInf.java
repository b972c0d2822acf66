/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** Steps through the code sets of a saved remote's brand and type. */
public interface ChangeManagerInf {
    int getSize();

    int getCurrentIndex();

    boolean moveToPrevious();

    boolean moveToNext();

    DeviceInf getCurrentDevice();

    String getDisplayName();

    /** Puts the current code set in place of the saved remote. */
    void select();
}
