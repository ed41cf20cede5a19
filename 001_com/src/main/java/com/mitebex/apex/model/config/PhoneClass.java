/*
 * Serializable configuration bean for a class of phone lines. It holds a name and description, the
 * country and area codes, and one dialling method each for local, long-distance and international
 * numbers, all as Strings. Because it extends XStreamable, toXML turns an instance into XML. It
 * has only the no-argument constructor, so XStreamable's name-or-XML constructor cannot be used to
 * build one, and fields are set through the setters.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;

/**
 * A class of phone lines: how numbers are dialled from the lines of this class.
 */
public class PhoneClass extends XStreamable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * getName and setName below override those of XStreamable and read and write this field, not
     * the inherited one.
     */
    private String name;
    private String description;
    private String countryCode;
    private String areaCode;
    private String localDialingMethod;
    private String longDistanceDialingMethod;
    private String internationalDialingMethod;

    public PhoneClass() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLocalDialingMethod() {
        return localDialingMethod;
    }

    public void setLocalDialingMethod(String localDialingMethod) {
        this.localDialingMethod = localDialingMethod;
    }

    public String getLongDistanceDialingMethod() {
        return longDistanceDialingMethod;
    }

    public void setLongDistanceDialingMethod(String longDistanceDialingMethod) {
        this.longDistanceDialingMethod = longDistanceDialingMethod;
    }

    public String getInternationalDialingMethod() {
        return internationalDialingMethod;
    }

    public void setInternationalDialingMethod(String internationalDialingMethod) {
        this.internationalDialingMethod = internationalDialingMethod;
    }
}
