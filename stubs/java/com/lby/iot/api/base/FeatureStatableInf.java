/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** A key with states, such as an air conditioner's mode; each state has its own code. */
public interface FeatureStatableInf extends FeatureInf {
    Object[] getSatuses();

    int getCurrentStatusIndex();

    Object getCurrentStatus();

    /** Whether the remote's current state allows this key (a mode may rule it out). */
    boolean isToggleAble();

    /** Moves to state i and returns its code. */
    String toggleIndex(int i);
}
