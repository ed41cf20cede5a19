package com.mitebex.apex.model.location.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.dto.SiteDTO;
import com.mitebex.apex.services.view.SiteService;
import com.quabelor.reb.client.validation.ValidationResults;

import org.junit.Test;

public class SiteValidatorTest {

    private static final SiteService SITES = new SiteService() {
        public boolean checkIfSiteNameExists(String name, long siteId, long orgId) {
            return "Taken".equals(name);
        }
    };

    private static SiteDTO site(String name, long currentUserSiteId, Status status) {
        SiteDTO dto = new SiteDTO();
        dto.setId(5L);
        dto.setOrgId(1L);
        dto.setName(name);
        dto.setCurrentUserSiteId(currentUserSiteId);
        dto.setStatus(status);
        return dto;
    }

    @Test
    public void acceptsAValidSite() {
        ValidationResults results = new SiteValidator(SITES).validateSite(site("Toronto", 9L, Status.INACTIVE));
        assertFalse(results.hasErrors());
    }

    @Test
    public void rejectsEmptyLongAndDuplicateNames() {
        SiteValidator validator = new SiteValidator(SITES);
        assertTrue(validator.validateSite(site("", 9L, Status.ACTIVE)).hasErrors());
        assertTrue(validator.validateSite(site(new String(new char[101]).replace('\0', 'x'), 9L, Status.ACTIVE)).hasErrors());
        assertTrue(validator.validateSite(site("Taken", 9L, Status.ACTIVE)).hasErrors());
    }

    @Test
    public void rejectsDisablingTheUsersOwnSite() {
        assertTrue(new SiteValidator(SITES).validateSite(site("Toronto", 5L, Status.INACTIVE)).hasErrors());
    }
}
