/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.simple;

import com.lby.iot.api.base.BrandAbs;
import com.lby.iot.api.base.ChangeManagerInf;
import com.lby.iot.api.base.DataChangeListener;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.base.NamableList;

/** The saved remotes, the selected one, and the brands of the chosen type. */
public interface ManagerSyncSelectInf {
    /** The selected remote, or null. */
    DeviceInf getDevice();

    NamableList<DeviceInf> getSaveDeviceList();

    /** The selected remote's index in the saved list, -1 with none. */
    int getDevicePostion();

    /** Selects a saved remote. */
    void filterSelect(DeviceInf device);

    /** Chooses the type whose brands getBrandList lists. */
    void filterSelect(DeviceType type);

    /** Saves the brand's first code set of the chosen type as a new remote and selects it. */
    void filterSelect(BrandAbs brand);

    NamableList<BrandAbs> getBrandList();

    void remove(DeviceInf device);

    void addListener(DataChangeListener listener);

    void removeListener(DataChangeListener listener);

    ChangeManagerInf getChangeManager(DeviceInf device);

    /** Hands a code to the IR emitter. */
    void sendIR(String code);
}
