/*
 * Keeps per-widget state: the chosen address for each widget id in a static map, id sets that the
 * provider consults, and a layout flag persisted as 1 or 0 in SharedPreference. The static
 * collections last only as long as the process, while the flag survives restarts.
 */
package com.almedex.channele.weathere.casta.widgets;

import android.content.Context;

import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.models.Location.Address;
import com.utility.SharedPreference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class WidgetState {

    public static final HashSet<String> refreshIds = new HashSet<>();
    public static final HashSet<String> hourlyIds = new HashSet<>();
    public static final HashSet<String> dailyIds = new HashSet<>();
    public static final HashMap<Integer, String> addressIds = new HashMap<>();

    /**
     * Without a recorded choice, falls back to the first stored address, or to null when the list
     * is empty.
     */
    public static String getAddressId(Context context, int appWidgetId) {
        String addressId = addressIds.get(appWidgetId);
        if (addressId != null) return addressId;
        List<Address> addresses = ApplicationModules.getAddressList(context);
        return addresses.isEmpty() ? null : addresses.get(0).id;
    }

    public static void setAddressId(int appWidgetId, String addressId) {
        addressIds.put(appWidgetId, addressId);
    }

    public static void setLayoutFlag(Context context, boolean flag) {
        SharedPreference.setInt(context, "LAYOUT_FLAG", flag ? 1 : 0);
    }

    public static boolean getLayoutFlag(Context context) {
        return SharedPreference.getInt(context, "LAYOUT_FLAG", 0) == 1;
    }
}
