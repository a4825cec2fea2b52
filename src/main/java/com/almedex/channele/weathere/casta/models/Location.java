/*
 * Holds the Address model, which is Serializable so WidgetService can receive it as an Intent
 * extra.
 */
package com.almedex.channele.weathere.casta.models;

import java.io.Serializable;

public class Location {

    public static class Address implements Serializable {
        public String id, name;
        public double latitude, longitude;
    }
}
