package com.mitebex.apex.services.view;

import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.location.Organization;

/**
 * Reads the constants of companies.
 */
public interface CompanyConstantService {

    /** @return the value of the named constant of the organization, or null */
    String getConstantValue(Organization organization, String name);

    /** @return the named constant of the organization with that id, or null */
    CompanyConstant getCompanyConstant(String name, long organizationId);
}
