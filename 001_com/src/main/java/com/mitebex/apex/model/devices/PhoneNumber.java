/*
 * Keeps the parts of a phone number as separate nullable strings, along with a category and an id,
 * and builds two strings from them. toString gives a display form in which each present part is
 * wrapped in fixed literals and the extension follows its separator. getDialNumberAsString joins
 * only the country dial code, the area code and the number. The country code is used by neither
 * string.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.foundation.type.Cacheable;

public class PhoneNumber extends AlarmPointObject implements Cacheable {

    private static final long serialVersionUID = 4045733480487879278L;

    private static final String EXTENSION_SEPARATOR = "";
    private String countryCode;
    private String countryDialCode;
    private String areaCode;
    private String number;
    private String extension;
    private String category;
    private long id;

    @Override
    public String toString() {
        // Each part is added only when it is non-null, so a missing part leaves no placeholder.
        String s = "";
        if (getCountryDialCode() != null) {
            s += "";
            s += getCountryDialCode();
        }
        if (getAreaCode() != null) {
            s += "";
            s += getAreaCode();
            s += "";
        }
        if (getNumber() != null) {
            s += getNumber();
        }
        if (getExtension() != null) {
            s += EXTENSION_SEPARATOR;
            s += getExtension();
        }
        return s;
    }

    public String getDialNumberAsString() {
        // The extension and the country code are left out. With all three parts null the result is
        // empty. Country dial code "1", area code "416" and number "5550100" give "14165550100".
        String s = "";
        if (getCountryDialCode() != null) {
            s += getCountryDialCode();
        }
        if (getAreaCode() != null) {
            s += getAreaCode();
        }
        if (getNumber() != null) {
            s += getNumber();
        }
        return s;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryDialCode() {
        return countryDialCode;
    }

    public void setCountryDialCode(String countryDialCode) {
        this.countryDialCode = countryDialCode;
    }

}
