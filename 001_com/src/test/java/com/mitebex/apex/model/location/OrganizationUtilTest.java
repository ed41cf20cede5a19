/*
 * Shows how OrganizationUtil splits host names: the prefix is the first label, or empty when only
 * two labels exist, and the domain is the last two labels, or empty for a single-label name.
 */
package com.mitebex.apex.model.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrganizationUtilTest {

    @Test
    public void splitsAHostNameIntoPrefixAndDomain() {
        assertEquals("alerts", OrganizationUtil.retrieveHostnamePrefixFromHostName("alerts.example.com"));
        assertEquals("", OrganizationUtil.retrieveHostnamePrefixFromHostName("example.com"));
        assertEquals("example.com", OrganizationUtil.domainNameOnly("alerts.eu.example.com"));
        assertEquals("example.com", OrganizationUtil.domainNameOnly("example.com"));
        assertEquals("", OrganizationUtil.domainNameOnly("localhost"));
    }
}
