/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * A remote: one code set of a brand, with its keys; keys with states keep them in the object.
 */
package com.lby.iot.api.simple;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.base.FeatureStatableInf;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class Device implements DeviceInf {
    final Brand brand;
    final int set;
    private final Map<Integer, FeatureInf> features = new HashMap<Integer, FeatureInf>();

    Device(Brand brand, int set) {
        this.brand = brand;
        this.set = set;
        JSONObject codes = brand.sets.optJSONObject(set);
        JSONObject statuses = brand.typeData.optJSONObject("statuses");
        JSONObject initial = brand.typeData.optJSONObject("initial");
        for (Iterator<String> it = codes.keys(); it.hasNext();) {
            String key = it.next();
            JSONArray stateCodes = codes.optJSONArray(key);
            FeatureInf feature;
            if (stateCodes == null) {
                feature = new Key(codes.optString(key));
            } else {
                feature = new StatableKey(this, Integer.parseInt(key), strings(statuses.optJSONArray(key)),
                        strings(stateCodes), initial == null ? 0 : initial.optInt(key));
            }
            features.put(Integer.valueOf(key), feature);
        }
    }

    private static String[] strings(JSONArray array) {
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    @Override
    public String getDisplayName() {
        return brand.getName() + brand.type;
    }

    @Override
    public DeviceType getType() {
        return brand.type;
    }

    @Override
    public FeatureInf getFeature(int key) {
        return features.get(key);
    }

    /** Whether the current state of the type's mode key rules this key out. */
    boolean rulesOut(int key) {
        FeatureInf mode = features.get(brand.typeData.optInt("modeKey", -1));
        JSONObject rules = brand.typeData.optJSONObject("modeRules");
        if (!(mode instanceof FeatureStatableInf) || rules == null) {
            return false;
        }
        JSONArray out = rules.optJSONArray(((FeatureStatableInf) mode).getCurrentStatus().toString());
        for (int i = 0; out != null && i < out.length(); i++) {
            if (out.optInt(i) == key) {
                return true;
            }
        }
        return false;
    }

    /** A plain key: the same code on every press. */
    static final class Key implements FeatureInf {
        private final String code;

        Key(String code) {
            this.code = code;
        }

        @Override
        public String toggle() {
            return code;
        }
    }

    /** A key with states; each press moves to a state and gives that state's code. */
    static final class StatableKey implements FeatureStatableInf {
        private final Device device;
        private final int key;
        private final String[] names;
        private final String[] codes;
        private int index;

        StatableKey(Device device, int key, String[] names, String[] codes, int index) {
            this.device = device;
            this.key = key;
            this.names = names;
            this.codes = codes;
            this.index = index;
        }

        @Override
        public Object[] getSatuses() {
            return names.clone();
        }

        @Override
        public int getCurrentStatusIndex() {
            return index;
        }

        @Override
        public Object getCurrentStatus() {
            return names[index];
        }

        @Override
        public boolean isToggleAble() {
            return !device.rulesOut(key);
        }

        /** Moves to the next state, after the last back to the first. */
        @Override
        public String toggle() {
            return toggleIndex((index + 1) % codes.length);
        }

        @Override
        public String toggleIndex(int i) {
            String code = codes[i];
            index = i;
            return code;
        }
    }
}
