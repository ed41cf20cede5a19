/*
 * Declares saving and loading of date rules by id, plus lookups of repeating patterns and device
 * timeframes by external key, rule id, or name and device.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DeviceTimeframe;
import com.mitebex.apex.model.time.RepeatingPattern;

import java.util.Collection;

/**
 * Storage of the date rules of schedules and device timeframes.
 */
public interface DateRuleDAO {

    /**
     * @param orgId the organization
     * @return the ids of the rules of the device timeframes in the organization
     */
    Collection<Long> getAllDeviceTimeframeRuleIDsInOrg(long orgId);

    void saveOrUpdate(DateRule rule);

    DateRule getRule(long ruleId);

    RepeatingPattern getRepeatingPatternByExternalKey(String externalKey, long orgId);

    DeviceTimeframe getDeviceTimeframeByNameAndDevice(String name, Device device);

    /**
     * Returns a RepeatingPattern for a rule id, a narrower type than the DateRule that getRule
     * returns.
     */
    RepeatingPattern getRepeatingPattern(long ruleId);
}
