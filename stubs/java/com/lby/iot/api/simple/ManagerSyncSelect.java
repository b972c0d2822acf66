/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * The remote manager: the brands of the code library (ir_codes.json, a classpath resource), the
 * saved remotes and the selected one, kept in SharedPreferences "lby_iot_remotes".
 */
package com.lby.iot.api.simple;

import android.content.Context;
import android.content.SharedPreferences;

import com.lby.iot.api.base.BrandAbs;
import com.lby.iot.api.base.ChangeManagerInf;
import com.lby.iot.api.base.DataChangeListener;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.base.NamableList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ManagerSyncSelect implements ManagerSyncSelectInf {
    static final String LIBRARY = "com/lby/iot/api/ir_codes.json";
    static final String PREFS = "lby_iot_remotes";
    /** "typeIndex,brandId,setIndex" per saved remote, joined by ';'. */
    static final String KEY_DEVICES = "devices";
    /** The selected remote's position, -1 with none. */
    static final String KEY_SELECTED = "selected";

    private final SharedPreferences prefs;
    private final Map<DeviceType, NamableList<BrandAbs>> brands =
            new EnumMap<DeviceType, NamableList<BrandAbs>>(DeviceType.class);
    private final NamableList<DeviceInf> saved = new NamableList<DeviceInf>();
    private final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();
    private DeviceType type;
    private int selected = -1;

    public ManagerSyncSelect(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadLibrary();
        for (String entry : prefs.getString(KEY_DEVICES, "").split(";")) {
            String[] f = entry.split(",");
            Brand brand = f.length == 3 ? findBrand(Integer.parseInt(f[0]), f[1]) : null;
            if (brand != null && Integer.parseInt(f[2]) < brand.sets.length()) {
                saved.add(new Device(brand, Integer.parseInt(f[2])));
            }
        }
        selected = prefs.getInt(KEY_SELECTED, -1);
        if (selected >= saved.size()) {
            selected = -1;
        }
    }

    private void loadLibrary() {
        InputStream in = ManagerSyncSelect.class.getClassLoader().getResourceAsStream(LIBRARY);
        if (in == null) {
            throw new IllegalStateException("IR code library missing: " + LIBRARY);
        }
        try {
            JSONObject types = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("types");
            in.close();
            for (DeviceType t : DeviceType.values()) {
                NamableList<BrandAbs> list = new NamableList<BrandAbs>();
                JSONObject data = types.optJSONObject(t.getName());
                JSONArray array = data == null ? new JSONArray() : data.getJSONArray("brands");
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Brand(t, data, array.getJSONObject(i)));
                }
                brands.put(t, list);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("IR code library unreadable: " + LIBRARY, e);
        }
    }

    private Brand findBrand(int typeIndex, String id) {
        for (DeviceType t : DeviceType.values()) {
            if (t.getIndex() != typeIndex) {
                continue;
            }
            for (BrandAbs b : brands.get(t)) {
                if (((Brand) b).id.equals(id)) {
                    return (Brand) b;
                }
            }
        }
        return null;
    }

    /** Saves the list and the selection, then tells the listeners. */
    private void changed() {
        StringBuilder sb = new StringBuilder();
        for (DeviceInf d : saved) {
            Device dev = (Device) d;
            sb.append(sb.length() > 0 ? ";" : "").append(dev.getType().getIndex()).append(',')
                    .append(dev.brand.id).append(',').append(dev.set);
        }
        prefs.edit().putString(KEY_DEVICES, sb.toString()).putInt(KEY_SELECTED, selected).commit();
        for (DataChangeListener l : new ArrayList<DataChangeListener>(listeners)) {
            l.onDataChange();
        }
    }

    @Override
    public DeviceInf getDevice() {
        return selected >= 0 ? saved.get(selected) : null;
    }

    @Override
    public NamableList<DeviceInf> getSaveDeviceList() {
        return new NamableList<DeviceInf>(saved);
    }

    @Override
    public int getDevicePostion() {
        return selected;
    }

    @Override
    public void filterSelect(DeviceInf device) {
        int i = saved.indexOf(device);
        if (i >= 0 && i != selected) {
            selected = i;
            prefs.edit().putInt(KEY_SELECTED, selected).commit();
        }
    }

    @Override
    public void filterSelect(DeviceType type) {
        this.type = type;
    }

    @Override
    public void filterSelect(BrandAbs brand) {
        saved.add(new Device((Brand) brand, 0));
        selected = saved.size() - 1;
        changed();
    }

    @Override
    public NamableList<BrandAbs> getBrandList() {
        return type == null ? new NamableList<BrandAbs>() : new NamableList<BrandAbs>(brands.get(type));
    }

    @Override
    public void remove(DeviceInf device) {
        int i = saved.indexOf(device);
        if (i < 0) {
            return;
        }
        saved.remove(i);
        if (selected == i) {
            selected = -1;
        } else if (selected > i) {
            selected--;
        }
        changed();
    }

    @Override
    public void addListener(DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ChangeManagerInf getChangeManager(DeviceInf device) {
        return new ChangeManager((Device) device);
    }

    @Override
    public void sendIR(String code) {
        IrEmitter.send(code);
    }

    /** Steps through the code sets of a saved remote's brand; select() saves the current one. */
    private final class ChangeManager implements ChangeManagerInf {
        private Device original;
        private Device current;

        ChangeManager(Device device) {
            original = device;
            current = device;
        }

        @Override
        public int getSize() {
            return current.brand.sets.length();
        }

        @Override
        public int getCurrentIndex() {
            return current.set;
        }

        @Override
        public boolean moveToPrevious() {
            return moveTo(current.set - 1);
        }

        @Override
        public boolean moveToNext() {
            return moveTo(current.set + 1);
        }

        private boolean moveTo(int set) {
            if (set < 0 || set >= getSize()) {
                return false;
            }
            current = new Device(current.brand, set);
            return true;
        }

        @Override
        public DeviceInf getCurrentDevice() {
            return current;
        }

        @Override
        public String getDisplayName() {
            return current.getDisplayName();
        }

        @Override
        public void select() {
            int i = saved.indexOf(original);
            if (i < 0) {
                i = selected;
            }
            if (i < 0) {
                return;
            }
            saved.set(i, current);
            original = current;
            selected = i;
            changed();
        }
    }
}
