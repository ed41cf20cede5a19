/*
 * Base class for the license advices. Spring supplies the ApplicationContext through
 * setApplicationContext, and every service or registry getter looks up its bean by a name in
 * STRINGS on each call. The context must therefore be set before any getter is used. Subclasses
 * use these lookups to test licenses against requested values and to compare new quotas with the
 * organization totals.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;

import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class LicenseInterceptor extends AlarmPointObject implements
        ApplicationContextAware, MethodBeforeAdvice, AfterReturningAdvice {

	private ApplicationContext applicationContext;
	public static int flag = 0;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// strings are stored XOR-encoded with a five character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected Object getBean(String beanName) {
		// Uses the context saved by setApplicationContext; if none has been set, this throws
		// NullPointerException.
		return getApplicationContext().getBean(beanName);
	}
	protected LicenseComponentRegistry getLicenseComponentRegistry() {
		// Looked up again on every call rather than cached, so a replaced registry bean is picked
		// up.
		return (LicenseComponentRegistry) getBean(STRINGS[2]);
	}
	protected Integer getIntegerRegistryValue(LicensedComponent licensedComponent) {
		return getLicenseComponentRegistry().getIntegerValue(licensedComponent);
	}
	protected Integer getValidIntegerRegistryValue(LicensedComponent licensedComponent) {
		return getLicenseComponentRegistry().getIntegerValidValue(licensedComponent);
	}
	protected License getLicense(LicensedComponent licensedComponent) {
		return getLicenseComponentRegistry().getLicense(licensedComponent);
	}
	protected boolean hasLicenseRestriction(LicensedComponent licensedComponent, int value) {
		return hasLicenseRestriction(getLicense(licensedComponent), value);
	}
	protected boolean hasLicenseRestriction(License license, int value) {
		// A restriction applies when there is no license, or it is inactive, expired or disabled,
		// or it is limited and the value has reached the limit. With a license value of 10, a
		// value of 9 is allowed and 10 is restricted; an unlimited license skips the limit test.
		return ((license == null) || 
		(!license.isActive()) || 
		(license.isExpired()) || 
		(license.isDisabled()) ||
		(!license.isUnlimited() && value >= license.getValue()));
	}
	public LicenseService getLicenseService() {
		return (LicenseService) getBean(STRINGS[1]);
	}
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

	public OrganizationService getOrganizationService() {
		return (OrganizationService) getBean(STRINGS[0]);
	}


	public PersonService getPersonService() {
		return (PersonService) getBean(STRINGS[3]);
	}
	
	public GroupService getGroupService() {
		return (GroupService) getBean(STRINGS[4]);
	}
	
	public boolean hasMultiTenantLicense() {
		return getLicenseComponentRegistry().isMultiTenantLicense();
	}
	
	public boolean hasUserQuotaExceededLicense(Integer newUserQuota) {

        // A null quota counts as exceeded and -1 (unlimited) never does. Otherwise the new quota
        // is exceeded when it is below the organization total: new 50 against a total of 60 gives
        // true, and 60 against 60 gives false.
        if (newUserQuota == null) {
            return true;
        }
        if (newUserQuota == -1) {
            return false;
        }

		Integer userQuota = getOrganizationService().getTotalUserQuota();
		return newUserQuota < userQuota;

	}
	
	public boolean hasGroupQuotaExceededLicense(Integer newUserGroup) {

        // Same rules as the user quota check, compared with the organization's total group quota.
        if (newUserGroup == null) {
            return true;
        }

        if (newUserGroup == -1) {
            return false;
        }

		Integer groupQuota = getOrganizationService().getTotalGroupQuota();
		return newUserGroup < groupQuota;

	}
	
	public boolean hasMobileUserQuotaExceededLicense(Integer newMobileUserQuota) {

		// Same rules again, compared with the total mobile user quota.
		if (newMobileUserQuota == null) {
			return true;
		}
		if (newMobileUserQuota == -1) {
			return false;
		}

		Integer mobileUserQuota = getOrganizationService().getTotalMobileUserQuota();
		return newMobileUserQuota < mobileUserQuota;

	}

}
