/*
 * Keeps a device's notification timeframe as the inclusive rules of one DateRuleContainer, which
 * is created with the object. The static factory builds the default timeframe for a new device: a
 * weekly repeating pattern that starts at today's midnight, lasts 24 hours and recurs on all seven
 * days. Rules are read through a copied list, and changeTimeZone walks that list and sets the zone
 * only on RepeatingPattern rules.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * The times at which a device may be notified, kept as the inclusive rules of a {@link DateRuleContainer}.
 */
public class DeviceTimeframeImpl implements DeviceTimeframe, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Device device;
    private DateRuleContainer rules = new DateRuleContainer();

    public DeviceTimeframeImpl() {
    }

    /**
     * Creates the timeframe that a new device gets: one rule that covers every day of the week, all day long.
     *
     * @param timeZone the time zone of the device owner's organization, or {@code null} for the default time zone
     * @param device the device
     * @return the new timeframe, not yet saved
     */
    public static DeviceTimeframe getDefaultTwentyFourSevenTimeframe(OrgTimeZone timeZone, Device device) {
        // A null organization zone, or one that holds no zone, falls back to the default-zone
        // constructor and calendar.
        TimeZone tz = (timeZone == null ? null : timeZone.getTimeZone());
        RepeatingPattern rule = (tz == null ? new RepeatingPattern() : new RepeatingPattern(tz));
        Calendar start = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));
        // Clearing hour, minute, second and millisecond moves the start to today's midnight in the
        // chosen zone.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // The end is 24 hours after the start, so the rule's first occurrence spans the whole day.
        end.add(Calendar.HOUR_OF_DAY, 24);
        rule.setInitialStartDate(start.getTime());
        rule.setInitialEndDate(end.getTime());
        rule.setFrequency(ScheduleFrequency.WEEKLY);
        List<Integer> days = new ArrayList<Integer>();
        // Calendar.SUNDAY to Calendar.SATURDAY are consecutive values, so this adds all seven day
        // numbers.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            days.add(Integer.valueOf(day));
        }
        rule.setDayList(days);

        // The timeframe has no name and an id of 0 until it is stored.
        DeviceTimeframeImpl timeframe = new DeviceTimeframeImpl();
        timeframe.setDevice(device);
        timeframe.addIncludeRule(rule);
        return timeframe;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public DateRuleContainer getRules() {
        return rules;
    }

    public void setRules(DateRuleContainer rules) {
        this.rules = rules;
    }

    @Override
    public void addIncludeRule(DateRule rule) {
        rules.addInclusiveRule(rule);
    }

    @Override
    public Collection<DateRule> getIncludedRules() {
        // A new list on each call: adding to or removing from it leaves the container unchanged,
        // though the rule objects themselves are shared.
        return new ArrayList<DateRule>(rules.getInclusiveRules());
    }

    @Override
    public void changeTimeZone(OrgTimeZone timeZone) {
        // A null zone leaves every rule as it is.
        if (timeZone == null) {
            return;
        }
        for (DateRule rule : getIncludedRules()) {
            // Rules of other kinds keep their own zone.
            if (rule instanceof RepeatingPattern) {
                ((RepeatingPattern) rule).setTimeZone(timeZone.getTimeZone());
            }
        }
    }
}
