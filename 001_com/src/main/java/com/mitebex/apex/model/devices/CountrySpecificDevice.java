package com.mitebex.apex.model.devices;

/**
 * TODO
 */
public interface CountrySpecificDevice  {

    String getCountry();
}
