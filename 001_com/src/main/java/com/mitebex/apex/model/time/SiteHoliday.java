/*
 * Ties a holiday copy to a Site; HolidayContainer reads a site's list of these copies to answer
 * its queries.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Site;

/**
 * A holiday as observed at one site: a copy of the holiday it was made from.
 */
public class SiteHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;
    private Site site;

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    SiteHoliday() {
        setType(HolidayType.ORG);
    }

    /** Makes the site's copy of a holiday. */
    public SiteHoliday(Holiday holiday) {
        copy(holiday);
        // setType runs after copy and so decides the type: a source without a type yields ORG, the
        // same default as the no-argument constructor, and any other type, such as STANDARD, is
        // kept.
        setType(holiday.getType() == null ? HolidayType.ORG : holiday.getType());
    }
}
