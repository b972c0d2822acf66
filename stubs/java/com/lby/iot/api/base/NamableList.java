/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

import java.util.ArrayList;
import java.util.Collection;

/** A list of remotes or brands. */
public class NamableList<T> extends ArrayList<T> {
    public NamableList() {
    }

    public NamableList(Collection<? extends T> items) {
        super(items);
    }
}
