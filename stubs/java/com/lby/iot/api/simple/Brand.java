/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * A brand of one device type, with its code sets from the code library (ir_codes.json).
 */
package com.lby.iot.api.simple;

import com.lby.iot.api.base.BrandAbs;
import com.lby.iot.api.base.DeviceType;

import org.json.JSONArray;
import org.json.JSONObject;

final class Brand extends BrandAbs {
    final DeviceType type;
    /** The type's entry in the library: statuses, initial, modeKey, modeRules. */
    final JSONObject typeData;
    final String id;
    private final String name;
    /** One object per code set: key number to code, or to one code per state. */
    final JSONArray sets;

    Brand(DeviceType type, JSONObject typeData, JSONObject brand) {
        this.type = type;
        this.typeData = typeData;
        this.id = brand.optString("id");
        this.name = brand.optString("name");
        this.sets = brand.optJSONArray("sets");
    }

    @Override
    public String getName() {
        return name;
    }
}
