/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.base;

/** The remote types, by the index that HomeActivity.getDevFragmentByType maps. */
public enum DeviceType {
    TV(1, "tv", "电视"),
    STB(2, "stb", "机顶盒"),
    AIR_CONDITIONER(3, "air_conditioner", "空调"),
    FAN(4, "fan", "风扇"),
    PROJECTOR(5, "projector", "投影仪"),
    DVD(6, "dvd", "DVD_CD"),
    AMPLIFIER(7, "amplifier", "功放");

    private final int index;
    private final String name;
    private final String label;

    DeviceType(int index, String name, String label) {
        this.index = index;
        this.name = name;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    /** The name that the left menu looks up as the drawable "&lt;name&gt;_menu". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return label;
    }
}
