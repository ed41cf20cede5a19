package com.mitebex.apex.services.view;

/**
 * Site management.
 */
public interface SiteService {

    /** @return true when another site of the organization has the name */
    boolean checkIfSiteNameExists(String name, long siteId, long orgId);
}
