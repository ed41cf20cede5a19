/*
 * Tests the value, limit and expiry rules of a NUMBER_OF_USERS license in ACTIVE status, built by
 * the license helper. Expiry depends on a static licensing-valid switch shared by all instances.
 * The tests turn it on where needed, and the @After method always turns it off so results do not
 * depend on test order. A value of -1 means unlimited and 0 means disabled. A null value allows
 * nothing but counts as met by any count.
 */
package com.mitebex.apex.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Test;

public class LicenseImplTest {

    /**
     * Milliseconds in one day, computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void resetLicensing() {
        // The switch is static, so resetting it stops one test's setting from leaking into the
        // next.
        LicenseImpl.setLicensingValid(false);
    }

    private static LicenseImpl license(Integer value, Date expiry, Date installDate) {
        LicenseImpl license = new LicenseImpl();
        license.setLicensedComponent(LicensedComponent.NUMBER_OF_USERS);
        license.setStatus(LicenseStatus.ACTIVE);
        license.setValue(value);
        license.setExpiry(expiry);
        license.setInstallDate(installDate);
        return license;
    }

    @Test
    public void everyLicenceIsExpiredWhileLicensingIsNotValid() {
        LicenseImpl permanent = license(10, null, new Date(System.currentTimeMillis() - DAY));
        // While licensing is invalid, even a license with no expiry and a past install date is
        // expired.
        assertTrue(permanent.isExpired());

        LicenseImpl.setLicensingValid(true);
        assertFalse(permanent.isExpired());
        // An expiry one day in the past is expired.
        assertTrue(license(10, new Date(System.currentTimeMillis() - DAY), null).isExpired());
        // An install date one day in the future also counts as expired.
        assertTrue(license(10, null, new Date(System.currentTimeMillis() + DAY)).isExpired());
    }

    @Test
    public void unlimitedLicenceAllowsAnyValue() {
        LicenseImpl unlimited = license(-1, null, null);
        assertTrue(unlimited.isUnlimited());
        assertFalse(unlimited.isDisabled());
        assertTrue(unlimited.allowsValue(1000000));
        // -1 is allowed here too, unlike for a limited license below.
        assertTrue(unlimited.allowsValue(-1));
        assertTrue(license(0, null, null).isDisabled());
    }

    @Test
    public void permanentAndRelativeExpiry() {
        assertTrue(license(5, null, null).isPermanent());
        // An expiry at the epoch counts as permanent, just like a null expiry.
        assertTrue(license(5, new Date(0), null).isPermanent());
        assertFalse(license(5, new Date(0), null).isTemporary());

        // an expiry in or before 2010 counts days from the install date
        Calendar install = Calendar.getInstance();
        install.set(2020, Calendar.JANUARY, 1, 12, 0, 0);
        // An expiry of 30 milliseconds after the epoch is read as 30 days after the install date.
        LicenseImpl relative = license(5, new Date(30), install.getTime());
        assertTrue(relative.isExpiryRelative());
        assertTrue(relative.isTemporary());
        // Adding days to the calendar keeps its time of day and its leftover milliseconds, so the
        // expected value is exactly the install time plus thirty days.
        install.add(Calendar.DAY_OF_YEAR, 30);
        assertEquals(install.getTime(), relative.getExpiry());
    }

    @Test
    public void allowsValueUpToTheLicensedValue() {
        LicenseImpl ten = license(10, null, null);
        assertTrue(ten.allowsValue(10));
        // The limit is inclusive: 10 is allowed, 11 is not.
        assertFalse(ten.allowsValue(11));
        // A negative count is refused for a limited license.
        assertFalse(ten.allowsValue(-1));
        // A null value allows nothing.
        assertFalse(license(null, null, null).allowsValue(1));
    }

    @Test
    public void meetsOrExceedsValueWhenCountReachesTheLicensedValue() {
        LicenseImpl ten = license(10, null, null);
        assertFalse(ten.meetsOrExceedsValue(9));
        assertTrue(ten.meetsOrExceedsValue(10));
        assertTrue(ten.meetsOrExceedsValue(11));
        // A null value is met by any count, even zero.
        assertTrue(license(null, null, null).meetsOrExceedsValue(0));
    }
}
