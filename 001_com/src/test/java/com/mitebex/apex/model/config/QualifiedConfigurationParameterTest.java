/*
 * Checks that a configuration parameter qualified by node id and component type reports its first
 * value as its value and keeps the node id in its key. It also checks that converting it to an
 * unqualified parameter gives the plain key and all values in order.
 */
package com.mitebex.apex.model.config;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.component.ComponentType;

import java.util.Arrays;

import org.junit.Test;

public class QualifiedConfigurationParameterTest {

    @Test
    public void givesItsFirstValueAndItsUnqualifiedParameter() {
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter(
                ConfigurationParameterKey.HM_MAIL_HOST, 3L, ComponentType.HEALTH_MONITOR, "mail.example.com");
        // The list returned by getValues is changed directly, and the assertions show that the
        // parameter sees the change.
        parameter.getValues().add("backup.example.com");

        assertEquals("mail.example.com", parameter.getValue());
        assertEquals(Long.valueOf(3L), parameter.getKey().getNodeId());
        ConfigurationParameter unqualified = parameter.getUnqualifiedParameter();
        assertEquals(ConfigurationParameterKey.HM_MAIL_HOST, unqualified.getKey());
        // The unqualified form keeps every value, not just the first.
        assertEquals(Arrays.asList("mail.example.com", "backup.example.com"), unqualified.getValues());
    }
}
