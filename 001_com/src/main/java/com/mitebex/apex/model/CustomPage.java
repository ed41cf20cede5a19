/*
 * Contract for an organization's custom web page: name, description, a page type held both as a
 * string and as a CustomPageType, its URL, and the set of administrative roles that may see it,
 * set directly or through assignRoles.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Organization;
import java.util.Set;

/**
 * A custom web page of an organization, shown to some roles.
 */
public interface CustomPage {

    Organization getOrganization();

    void setOrganization(Organization organization);

    void setName(String name);

    String getName();

    String getDescription();

    void setDescription(String description);

    String getPageType();

    void setPageType(String pageType);

    CustomPageType getType();

    void setType(CustomPageType type);

    String getPageUrl();

    void setPageUrl(String customPageUrl);

    Set<AdministrativeGroup> getRoles();

    void setRoles(Set<AdministrativeGroup> roles);

    void assignRoles(Set<AdministrativeGroup> grouprolelist);
}
