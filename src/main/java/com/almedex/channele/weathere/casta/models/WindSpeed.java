/*
 * Names four wind speed units, matching the four mph conversions in WeatherUtils.
 */
package com.almedex.channele.weathere.casta.models;

public enum WindSpeed {
    Kmh, Ms, Knot, Fts
}
