/*
 * Contract of one installed licence: the component it grants, its value, status, install and
 * expiry dates, and its encoded form. The registry keys licences by component and counts one as
 * valid only when it is active, not expired, not disabled and has a value.
 */
package com.mitebex.apex.licensing;

import java.util.Date;

/**
 * A licence for one licensed component: its value (a count, -1 for unlimited, 0 for disabled),
 * status, install date and expiry. Licences sort newest install date first.
 */
public interface License extends Comparable<License> {

    long getId();

    void setId(long id);

    LicensedComponent getLicensedComponent();

    void setLicensedComponent(LicensedComponent licensedComponent);

    int getLicenseComponentId();

    boolean isOfComponent(LicensedComponent other);

    Integer getValue();

    void setValue(Integer value);

    /** @return true when a count has reached the licensed value */
    boolean meetsOrExceedsValue(Integer count);

    /** @return true when the licence allows the given value */
    boolean allowsValue(Integer value);

    Date getExpiry();

    void setExpiry(Date expiry);

    Date getInstallDate();

    void setInstallDate(Date installDate);

    boolean isTemporary();

    boolean isUnlimited();

    boolean isPermanent();

    LicenseStatus getStatus();

    void setStatus(LicenseStatus status);

    boolean isExpired();

    boolean isActive();

    boolean isDisabled();

    /**
     * The registry's version lookups pick licences by this test, so it decides which licence
     * getVersionLicense returns.
     */
    boolean isVersion();

    String getEncodedLicense();

    void setEncodedLicense(String encodedLicense);
}
