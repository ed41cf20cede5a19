package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Country;

/**
 * Storage of the countries and languages.
 */
public interface LocaleDAO {

    /**
     * @param id the id of the country
     * @return the country, or {@code null}
     */
    Country getCountryById(String id);

    /**
     * @param countryCode the code of the country
     * @return the country, or {@code null}
     */
    Country getCountryByCode(String countryCode);
}
