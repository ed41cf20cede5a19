/*
 * Exercises APMessage as a bag of data tags: the tests check case-insensitive lookup and removal,
 * a cluster routing list that is consumed one entry per call, a checksum stored as one of the tags
 * that also decides equality, conversion of classic text to XML, and a cap on resubmits.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class APMessageTest {

    @Test
    public void storesDataTagsIgnoringCase() {
        APMessage message = new APMessage();
        message.setDataTag("Location", "Toronto");
        // The three-argument form also records a type attribute, which is read back by tag name
        // through getTypeAttributes.
        message.setDataTag("severity", "high", "string");
        message.setTransactionId(42);

        assertTrue(message.hasDataTag("LOCATION"));
        assertEquals("Toronto", message.getDataTag("location"));
        assertTrue(message.hasDataTagValue("Severity", "HIGH"));
        assertEquals("string", message.getTypeAttributes().get("severity"));
        // An id set as the int 42 reads back as the string "42" and as the number 42.
        assertEquals("42", message.getTransactionId());
        assertEquals(42, message.getTransactionIdValue());
        // A missing tag gives an empty string, not null.
        assertEquals("", message.getDataTag("missing"));

        assertTrue(message.removeDataTag("SEVERITY"));
        assertFalse(message.hasDataTag("severity"));
        // The tag is already gone, so a second removal reports false.
        assertFalse(message.removeDataTag("severity"));

        assertEquals("a|b|c", APXMLObject.dataContentToString(Arrays.asList("a", "b", "c"), "|"));
        // Joining an empty list gives an empty string, with no separator.
        assertEquals("", APXMLObject.dataContentToString(Collections.<String>emptyList(), "|"));
    }

    @Test
    public void walksTheClusterRoutingList() {
        APMessage message = new APMessage();
        message.setDataTag(APMessage.CLUSTER_ELEMENT_PREFIX + "1", "east");
        message.setDataTag(APMessage.CLUSTER_ELEMENT_PREFIX + "2", "west");

        // Each call moves along the list: "east", then "west", then null once both entries are
        // used.
        assertEquals("east", message.getClusterId());
        assertEquals("west", message.getClusterId());
        assertNull(message.getClusterId());
        // Walking the list leaves the tags themselves in place.
        assertEquals("east", message.getDataTag(APMessage.CLUSTER_ELEMENT_PREFIX + "1"));
    }

    @Test
    public void keepsItsChecksumAndTheOtherData() {
        APMessage message = new APMessage();
        message.setDataTag("location", "Toronto");
        // Asking for the checksum stores it under CHECKSUM_ELEMENT, and later calls return the
        // same value.
        String checksum = message.getChecksum();
        assertNotNull(checksum);
        assertEquals(checksum, message.getChecksum());
        assertEquals(checksum, message.getDataTag(APMessage.CHECKSUM_ELEMENT));
        assertEquals("Toronto", message.getDataTag("location"));

        APMessage copy = new APMessage();
        copy.setDataTag(APMessage.CHECKSUM_ELEMENT, checksum);
        // The copy holds only the checksum tag and no location, yet it is equal and hashes the
        // same, so equality goes by the checksum.
        assertTrue(message.checksumEquals(copy));
        assertTrue(message.equals(copy));
        assertEquals(message.hashCode(), copy.hashCode());
        assertFalse(message.equals(checksum));

        message.removeChecksum();
        assertFalse(message.hasDataTag(APMessage.CHECKSUM_ELEMENT));
    }

    @Test
    public void aQuotedClassicValueIsWrittenAsItsText() {
        String xml = APMessage.classicToAPXML("15: Hello { [Lab Test Name]=\"xdd\" }");
        assertTrue(xml.contains("xdd"));
        // The quoted value "xdd" is written as its text, without brackets.
        assertFalse(xml.contains("[xdd]"));
    }

    @Test
    public void allowsALimitedNumberOfResubmits() {
        APMessage message = new APMessage();
        assertTrue(message.doResubmit());
        // The first resubmit is allowed and the second is refused.
        assertFalse(message.doResubmit());
    }
}
