/*
 * Single-method interface; getCountry returns the country as a String.
 */
package com.mitebex.apex.model.devices;

/**
 * A device whose number depends on its country.
 */
public interface CountrySpecificDevice {

    String getCountry();
}
