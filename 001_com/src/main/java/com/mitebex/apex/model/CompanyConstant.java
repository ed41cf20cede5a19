/*
 * Contract for a named value tied to one organization, with a description; name, value and
 * description are all held as strings.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * A named constant value of an organization.
 */
public interface CompanyConstant {

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    String getDescription();

    void setDescription(String description);

    Organization getOrganization();

    void setOrganization(Organization organization);
}
