package com.mitebex.apex.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;
import com.mitebex.apex.model.time.StandardHoliday;

import java.util.Arrays;

import org.junit.Test;

public class SiteTest {

    private static Holiday holiday(String name) {
        Country canada = new Country();
        canada.setName("Canada");
        StandardHoliday holiday = new StandardHoliday();
        holiday.setName(name);
        holiday.setCountry(canada);
        return holiday;
    }

    @Test
    public void keepsItsHolidaysAsSiteCopies() {
        Site site = new Site();
        site.setName("Toronto");
        site.addHolidays(Arrays.asList(holiday("New Year"), holiday("Canada Day")));

        assertEquals(2, site.getSiteHolidays().size());
        SiteHoliday first = site.getSiteHolidays().iterator().next();
        assertEquals("Canada Day", first.getName());
        assertEquals(site, first.getSite());

        site.clearHolidays();
        assertTrue(site.getSiteHolidays().isEmpty());
    }

    @Test
    public void isActiveByStatusAndOrderedByName() {
        Site site = new Site();
        site.setName("b");
        assertTrue(site.isActive());
        site.setStatus(Status.INACTIVE);
        assertFalse(site.isActive());
        Site other = new Site();
        other.setName("A");
        assertTrue(site.compareTo(other) > 0);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAnAddressWithTooLongACity() {
        Address address = new Address();
        address.setCityName(new String(new char[101]).replace('\0', 'x'));
        new Site().setAddress(address);
    }
}
