/*
 * Serializable country with a name, an ISO code and a dial code. Countries are ordered by name
 * without regard to case and print as their name, which may be null.
 */
package com.mitebex.apex.model.location;

/**
 * A country: its ISO code and international dialling code.
 */
public class Country implements Comparable<Country>, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String countryCode;
    private String dialCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    @Override
    public int compareTo(Country other) {
        if (other == null) {
            return 1;
        }
        // The comparison ignores case, so "france" and "France" compare as 0. A null other makes
        // this country sort after it, and a null name compares as the text "null".
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
