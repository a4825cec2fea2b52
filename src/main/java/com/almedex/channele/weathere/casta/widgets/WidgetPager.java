/*
 * Moves a widget to the next or previous stored address, wrapping at either end. It records the
 * choice in WidgetState and then asks the provider to redraw that widget.
 */
package com.almedex.channele.weathere.casta.widgets;

import android.content.Context;

import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.models.Location.Address;
import com.almedex.channele.weathere.casta.utils.WeatherUtils;

import java.util.List;

public class WidgetPager {

    public void showNext(Context context, int appWidgetId, Class providerClass) {
        show(context, appWidgetId, providerClass, 1);
    }

    public void showPrevious(Context context, int appWidgetId, Class providerClass) {
        show(context, appWidgetId, providerClass, -1);
    }

    private void show(Context context, int appWidgetId, Class providerClass, int step) {
        List<Address> addresses = ApplicationModules.getAddressList(context);
        if (addresses.isEmpty()) return;
        String addressId = WidgetState.getAddressId(context, appWidgetId);
        int index = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).id.equals(addressId)) index = i;
        }
        // Adding the size keeps the sum non-negative before the modulo: with two addresses, index
        // 0 and step -1 give (0 - 1 + 2) % 2 = 1. An id not found in the list leaves index at 0,
        // so the step counts from the first address.
        index = (index + step + addresses.size()) % addresses.size();
        WidgetState.setAddressId(appWidgetId, addresses.get(index).id);
        WeatherUtils.updateWidgets(context, providerClass, appWidgetId);
    }
}
