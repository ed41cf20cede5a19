/*
 * Serializable postal address with two free-text lines, city, region and mail code. The country is
 * held both as an id and as a Country object. All fields are plain properties without checks.
 */
package com.mitebex.apex.model.location;

/**
 * A postal address.
 */
public class Address implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String lineOne;
    private String lineTwo;
    private String cityName;
    private String regionName;
    private String mailCode;
    /**
     * The id and the Country reference are stored separately, and nothing here keeps them in step:
     * setting one leaves the other unchanged. Code that changes the country has to update both.
     */
    private long countryId;
    private Country country;

    public String getLineOne() {
        return lineOne;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }

    public void setLineTwo(String lineTwo) {
        this.lineTwo = lineTwo;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getMailCode() {
        return mailCode;
    }

    public void setMailCode(String mailCode) {
        this.mailCode = mailCode;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
