/*
 * Runs before intercepted person-saving calls whose method names begin with one of three prefixes.
 * It rejects the call with AlarmPointLicenseViolatedException when saving the person would break a
 * user limit. A new person is first checked against the users license: on a multi-tenant system
 * against the organization's MAX_USERS quota, otherwise against the system-wide active person
 * count. Then a person with mobile access is checked against the mobile gateway users license in
 * the same two ways, using the MAX_MOBILE_GATEWAY_USERS quota. afterReturning does nothing.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.QuotaType;
import com.mitebex.apex.model.location.OrgQuota;
import com.mitebex.apex.model.location.Organization;

import java.lang.reflect.Method;

/**
 * This interceptor checks the number of active persons and mobile gateway users, system wide
 * and within an organization, against the licensed values and organization quotas.
 */
public class NumberOfUsersLicenseInterceptor extends LicenseInterceptor {

    public NumberOfUsersLicenseInterceptor() {
        super();
    }

    @Override
    public void before(Method method, Object[] args, Object target) throws Throwable {
		// The three prefixes are held in STRINGS, and any other intercepted method passes through
		// unchecked. The first argument is taken to be the Person being saved.
		if (method.getName().startsWith(STRINGS[1]) || method.getName().startsWith(STRINGS[3]) || method.getName().startsWith(STRINGS[2])) {
			Person person = (Person) args[0];
			Organization org = getOrganizationService().getOrganization(person.getOrganization().getId());
            // Only a person not yet stored can raise the user count, so an existing person skips
            // the users check and goes straight to the mobile check.
            if (person != null && person.isNew()) {
				OrgQuota quota = org.getQuota(QuotaType.MAX_USERS);
				License license = getLicense(LicensedComponent.NUMBER_OF_USERS);
				// A missing NUMBER_OF_USERS license means no user may be added at all.
				if (license == null) {
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED, new Object[]{STRINGS[0]}));
				}
				if (hasMultiTenantLicense()) {
					// On a multi-tenant system the license value is first compared with the
					// organization quotas taken together, before this organization's own quota is
					// tested.
					if (hasUserQuotaExceededLicense(license.getValue())) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.LICENSE_EXPIRE_LESS_THAN_USER_QUOTAS, new Object[]{String.valueOf(license.getValue())}));
					} else {
						if (quota != null) {
							// An unlimited quota always passes; otherwise the organization's
							// current active person count is compared with the quota.
							if (!quota.isUnlimited() && quota.meetsOrExceedsValue(getPersonService().getActivePersonCountByOrg(org))) {
								throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED,
										new Object[]{quota == null ? STRINGS[0] : quota.getQuotaValue().toString()}));
							}
						} else {
							// An organization with no MAX_USERS quota at all is refused rather
							// than treated as unlimited.
							throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED,
									new Object[]{quota == null ? STRINGS[0] : quota.getQuotaValue().toString()}));
						}

					}
				} else {
					if (!license.isUnlimited()) {
						// Unless the account is merged, one active person is left out of the
						// count, so 11 active persons are compared as 10.
						int personCount = getPersonService().isMergedAccount() ? getPersonService().getSystemActivePersonCount() : (getPersonService()
								.getSystemActivePersonCount() - 1);
						// never check the license against a negative count
						if (personCount < 0) {
							personCount = 0;
						}
						if (license.meetsOrExceedsValue(personCount)) {
							throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED, new Object[]{license.getValue().toString()}));
						}
					}
				}
            }
            
            boolean isSiteAdmin = false;
            // On a call with the first prefix, a true Boolean second argument marks the save as a
            // site administrator save.
            if (method.getName().startsWith(STRINGS[1]) && args.length == 2 && args[1] != null && args[1] instanceof Boolean) {
            	isSiteAdmin = ((Boolean) args[1]).booleanValue();
            }

			// The mobile check is skipped only when that flag is set and the person is a super or
			// company administrator. Every other person with mobile access is checked, whether new
			// or already stored.
			if ((!isSiteAdmin || (person == null || (!person.isSuperAdmin() && !person.isCompanyAdmin()))) && person != null && person.getHasMobileAccess()) {
				License license = getLicense(LicensedComponent.NUMBER_OF_MOBILE_GATEWAY_USERS);

				if (license == null) {
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED, new Object[]{STRINGS[0]}));
				}

				// A new person is not yet among the organization's mobile gateway users, and an
				// existing one is excluded by id. Either way the count covers the other users
				// only, so the person is never counted twice.
				int mobileCount = 0;
				if (person.isNew()) {
					mobileCount = getPersonService().getNumberOfMobileGatewayUsersByOrg(person.getOrganization());
				} else {
					mobileCount = getPersonService().getNumberOfMobileGatewayUsersExcluseUserByOrg(person.getId(), person.getOrganization());
				}

				if (hasMultiTenantLicense()) {
					if (hasMobileUserQuotaExceededLicense(license.getValue())) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.LICENSE_EXPIRE_LESS_THAN_MOBILE_USER_QUOTAS, new Object[]{String.valueOf(license.getValue())}));
					} else {
						OrgQuota quota = org.getQuota(QuotaType.MAX_MOBILE_GATEWAY_USERS);
						// As with the user quota, a missing MAX_MOBILE_GATEWAY_USERS quota is a
						// violation and an unlimited one always passes.
						if (quota == null || (!quota.isUnlimited() && quota.meetsOrExceedsValue(mobileCount))) {
							throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED,
									new Object[]{quota == null ? STRINGS[0] : quota.getQuotaValue().toString()}));
						}
					}
				} else if (!license.isUnlimited()) {
					if (license.meetsOrExceedsValue(mobileCount)) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED, new Object[]{license.getValue().toString()}));
					}
				}
			}
        }
    }

    @Override
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        
    }

    /**
     * Method-name prefixes and the fallback message argument, filled once by the static
     * initializer below.
     */
    private static final String[] STRINGS;
    
    // XOR-decodes the obfuscated string constants
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is XORed character by character with one of five keys, chosen by position
        // modulo 5, and then interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0: key = 89; break;
                    case 1: key = 88; break;
                    case 2: key = 116; break;
                    case 3: key = 26; break;
                    default: key = 103; break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

}
