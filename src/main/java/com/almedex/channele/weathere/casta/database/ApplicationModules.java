/*
 * Reads and writes the app's stored data through SharedPreference. The saved addresses are kept as
 * one JSON array string, and the latest weather JSON for each address is kept under a key built
 * from its id. getAddress scans the parsed list. WidgetService writes the weather, and the widget
 * provider and list services read it back.
 */
package com.almedex.channele.weathere.casta.database;

import android.content.Context;

import com.almedex.channele.weathere.casta.models.Location.Address;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ApplicationModules {

    /**
     * Parses the stored array on every call, so callers get new Address objects each time. If an
     * entry is malformed or lacks a field, parsing stops there and the entries already read are
     * still returned.
     */
    public static List<Address> getAddressList(Context context) {
        List<Address> addresses = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SharedPreference.getString(context, "ADDRESS_LIST", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Address address = new Address();
                address.id = item.getString("id");
                address.name = item.getString("name");
                address.latitude = item.getDouble("latitude");
                address.longitude = item.getDouble("longitude");
                addresses.add(address);
            }
        } catch (JSONException err) {
            DebugLog.loge(err);
        }
        return addresses;
    }

    public static Address getAddress(Context context, String addressId) {
        for (Address address : getAddressList(context)) {
            if (address.id.equals(addressId)) return address;
        }
        return null;
    }

    public static JSONObject getWeather(Context context, String addressId) {
        try {
            return new JSONObject(SharedPreference.getString(context, "WEATHER_" + addressId, ""));
        } catch (JSONException err) {
            return null;
        }
    }

    public static void setWeather(Context context, String addressId, String json) {
        SharedPreference.setString(context, "WEATHER_" + addressId, json);
    }
}
