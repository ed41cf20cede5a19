/*
 * Declares storage of sites and their holidays. It covers lookups by id, organization name,
 * external key, cluster or geocode, save, merge and delete, adding and removing site holidays, and
 * checks for name clashes and linked persons.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;

import java.util.Collection;
import java.util.List;

/**
 * Data access for sites and their holidays.
 */
public interface SiteDAO {

    Site getSite(long siteid);

    Collection<Long> getAllSiteIDsInOrg(long orgID);

    Site getSiteByOrgName(long orgID, String name);

    Site getSiteByExternalKey(long orgID, String externalKey);

    Site getDefaultSite();

    List<Site> getSitesForCluster(Cluster cluster);

    void deleteSite(Site site);

    void saveOrUpdate(Site site);

    /**
     * Takes the site id as a String, like addSiteHoliday and addHolidays, while getSite takes a
     * primitive long.
     */
    void saveOrUpdateSite(String siteId, Collection<Holiday> selectedHolidays, Collection<Holiday> excludedHolidays);

    List<Holiday> getSiteHolidays(Site site);

    Collection<Holiday> getAllAvailableSiteHolidays(Site site);

    void addSiteHoliday(SiteHoliday siteHoliday, String siteID);

    void removeSiteHoliday(SiteHoliday siteHoliday);

    void addHolidays(String siteID, Collection<Holiday> holidays);

    Site mergeSite(Site oldSite);

    boolean checkIfSiteNameExists(String name, Long siteId, Long companyId);

    List<Site> getSitesWithGeocode(long organizationID);

    List<Site> findSitesNotMatchingExternalKeys(long organizationID, List<String> externalKeys);

    boolean hasPersons(Site site);

    /**
     * Overloads deleteSite(Site), which returns void; this form takes a long id and returns a
     * boolean.
     */
    boolean deleteSite(long siteId);
}
