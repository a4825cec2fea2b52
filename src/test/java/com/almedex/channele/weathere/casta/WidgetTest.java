/*
 * Checks the hourly widget end to end against a local forecast stub. It covers the fetched
 * forecast and refresh, the empty state, paging, switching between the hourly and daily lists,
 * height-based hiding, and the list rows.
 */
package com.almedex.channele.weathere.casta;

import static com.almedex.channele.weathere.casta.R.id.*;
import static com.almedex.channele.weathere.casta.WidgetExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import com.almedex.channele.weathere.casta.widgets.WidgetState;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetDailyService;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetHourlyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private int id;

    @Before
    public void setUp() {
        // WidgetState's collections are static and outlive each test, so they are reset before a
        // new widget is placed.
        WidgetState.refreshIds.clear();
        WidgetState.addressIds.clear();
        set("WEATHER_API_URL", "file:stubs/forecast.json");
        id = start();
    }

    private boolean shown(int viewId) {
        return view(id).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private String click(int viewId) {
        view(id).findViewById(viewId).performClick();
        idle();
        return shows(view(id));
    }

    @Test
    public void placedWidgetShowsTheFetchedForecastAndRefreshFetchesAgain() {
        // The .+ line is the date label, which depends on the current time.
        assertTrue(shows(view(id)).matches("Hanoi\n.+\n30°C\nHumid and Partly Cloudy\n16 km/h\n<\nRefresh\nHourly\nDaily\n>\n"));
        ImageView icon = view(id).findViewById(widget_icon);
        assertEquals(R.drawable.humidity, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(widget_refresh);
        // Refresh must start a fetch for the shown address, identified only by its id.
        assertEquals("hn", shadowOf(context()).getNextStartedService().getStringExtra("ADDRESS_ENTITY_ID"));
    }

    @Test
    public void noAddressShowsAnEmptyWidget() {
        set("ADDRESS_LIST", "[]");
        // With the list emptied, the widget ends up showing only the date and three buttons: the
        // address name is empty, and the paging buttons are hidden.
        click(widget_next);
        assertTrue(click(widget_refresh).matches(".+\nRefresh\nHourly\nDaily\n"));
    }

    @Test
    public void nextAndPreviousWrapThroughTheAddresses() {
        // With two addresses each step wraps, going from Hanoi to Oslo, back to Hanoi, and then
        // back to Oslo.
        assertTrue(click(widget_next).startsWith("Oslo\n"));
        assertTrue(click(widget_next).startsWith("Hanoi\n"));
        assertTrue(click(widget_previous).startsWith("Oslo\n"));
    }

    @Test
    public void dailyAndHourlyClicksSwitchTheList() {
        click(widget_daily);
        assertTrue(shown(widget_daily_list) && !shown(widget_hourly_list));
        click(widget_hourly);
        assertTrue(shown(widget_hourly_list) && !shown(widget_daily_list));
    }

    @Test
    public void resizeShowsWhatTheHeightAllows() {
        // At 230 the wind line is gone but the lists stay. At 150 the lists are hidden too.
        resize(id, 230);
        assertTrue(shows(view(id)).matches("Hanoi\n.+\n30°C\nHumid and Partly Cloudy\n<[^<]+") && shown(widget_lists));
        resize(id, 150);
        assertFalse(shown(widget_lists));
    }

    private String row(Class<? extends RemoteViewsService> service, int position) {
        // An empty Intent gives widget id 0, so the factory reads the weather of the first
        // address, hn.
        RemoteViewsService.RemoteViewsFactory list = Robolectric.buildService(service).create().get().onGetViewFactory(new Intent());
        list.onDataSetChanged();
        return position < list.getCount() ? shows(list.getViewAt(position).apply(context(), null)) : "";
    }

    @Test
    public void listsGiveOneRowPerStoredForecastEntry() {
        // Fixing the zone to UTC makes the formatted hours independent of the machine running the
        // test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("12 AM\n27°C\n", row(WidgetHourlyService.class, 0));
        assertEquals("Sat\n26°C\n", row(WidgetDailyService.class, 2));
        // Position 3 is past the stored daily entries, so row() returns an empty string.
        assertEquals("", row(WidgetDailyService.class, 3));
        set("TIME_FORMAT", "24h");
        assertEquals("02:00\n26°C\n", row(WidgetHourlyService.class, 2));
        set("WEATHER_hn", "");
        assertEquals("", row(WidgetHourlyService.class, 0));
    }
}
