/*
 * Declares a device's notification timeframe: a named set of inclusive date rules for one device,
 * kept in a DateRuleContainer, with a way to move its repeating rules into another time zone.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.location.OrgTimeZone;

import java.util.Collection;

/**
 * The times at which a device may be notified: a set of inclusive date rules.
 */
public interface DeviceTimeframe {

    long getId();

    String getName();

    void setName(String name);

    Device getDevice();

    void setDevice(Device device);

    /**
     * @return the container of the rules of this timeframe
     */
    DateRuleContainer getRules();

    /**
     * Adds a rule that says when the device may be notified.
     *
     * @param rule the rule to add
     */
    void addIncludeRule(DateRule rule);

    /**
     * @return the inclusive rules of this timeframe
     */
    Collection<DateRule> getIncludedRules();

    /**
     * Moves every repeating rule of this timeframe into the given time zone.
     *
     * @param timeZone the time zone of the device owner's organization
     */
    void changeTimeZone(OrgTimeZone timeZone);
}
