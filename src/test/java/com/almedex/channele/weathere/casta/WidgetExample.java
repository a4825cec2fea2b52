/*
 * Robolectric helpers shared with WidgetTest. They place an hourly widget with two stored
 * addresses, run the fetch services it starts, and render the widget's visible text for
 * assertions. showWidget prints that text for a quick look.
 */
package com.almedex.channele.weathere.casta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almedex.channele.weathere.casta.service.WidgetService;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetHourlyProvider;
import com.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetExample {

    @Test
    public void showWidget() {
        System.out.print(shows(view(start())));
    }

    static int start() {
        set("ADDRESS_LIST", "[{\"id\":\"hn\",\"name\":\"Hanoi\",\"latitude\":21.03,\"longitude\":105.85},"
                + "{\"id\":\"oslo\",\"name\":\"Oslo\",\"latitude\":59.91,\"longitude\":10.75}]");
        // Creating the widget runs the provider's first update for it.
        int appWidgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(WidgetHourlyProvider.class, R.layout.widget_hourly);
        // A 300 height lets the first test see every height-gated field, including wind.
        resize(appWidgetId, 300);
        Intent intent;
        // Robolectric does not run started services by itself, so each one is run here in turn
        // until none are left.
        while ((intent = shadowOf(context()).getNextStartedService()) != null)
            Robolectric.buildIntentService(WidgetService.class, intent).create().handleIntent();
        // Idling the main looper delivers the queued update broadcasts, so the widget shows the
        // fetched weather.
        idle();
        return appWidgetId;
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void set(String key, String value) {
        SharedPreference.setString(context(), key, value);
    }

    static void resize(int appWidgetId, int maxHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // Sends the options-changed broadcast so the provider redraws for the new maximum height,
        // with the width kept at 320.
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, null, context(), WidgetHourlyProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        idle();
    }

    static View view(int appWidgetId) {
        return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(appWidgetId);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first, adding the text of each non-empty TextView followed by a
     * newline. A hidden view drops its whole subtree, so the result lists only what a user could
     * see.
     */
    static String shows(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shows(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
