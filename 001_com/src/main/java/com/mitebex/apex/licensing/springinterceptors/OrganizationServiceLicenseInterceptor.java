/*
 * Guards organization-related service calls, matched by the method names held in STRINGS. Before a
 * call it may reject it when a new organization, event domain or language set would exceed a
 * licensed count. After a call it removes, from the returned collection, groups or roles that need
 * a license the system lacks. before() handles at most one group of names and then returns, so
 * only one check runs per call. Each limit is read through getIntegerRegistryValue, where -1 means
 * unlimited, and a breach throws AlarmPointLicenseViolatedException with the limit in its message.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Organization;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This interceptor verifies the licensed number of organizations, event domains and languages,
 * and removes administrative groups and roles that are not licensed from returned results.
 */
public class OrganizationServiceLicenseInterceptor extends LicenseInterceptor {

    public OrganizationServiceLicenseInterceptor() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void before(Method method, Object[] args, Object target) throws Throwable {

		// On an organization save, a new organization is checked against the organization limit.
		// An existing one is checked only if it gained event domains, and then its whole domain
		// collection is counted.
		if (method.getName().equals(STRINGS[10]) || method.getName().equals(STRINGS[8])) {
            Organization o = (Organization) args[0];
			if (o.isNew()) {
				verifyOrganizationCount();
			} else if (o.hasNewEventDomains()) {
				verifyEventDomainCount(o.getEventDomains());
			}
			return;
        }

		if (method.getName().equals(STRINGS[9]) || method.getName().equals(STRINGS[6])) {
            // The second argument is cast to a TreeSet of languages, so an argument of another
            // type fails with ClassCastException before any check.
            TreeSet<Language> languages = (TreeSet<Language>) args[1];
            verifyLanguageCount(languages);
            return;
        }

		if (method.getName().equals(STRINGS[7])) {
            EventDomainImpl ed = (EventDomainImpl) args[0];
			// An id of 0 marks an unsaved event domain; saves of existing domains are not counted.
			if (ed.getId() == 0) {
                verifyEventDomainCount(ed.getOrganization().getEventDomains());
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void afterReturning(Object result, Method method, Object[] args, Object target) throws Throwable {
        // remove unlicensed administrative groups and roles
		String methodName = method.getName();
		// The returned collection is edited in place through its iterator, so the caller receives
		// the filtered collection itself.
		if (methodName.equals(STRINGS[2]) || methodName.equals(STRINGS[5]) || methodName.equals(STRINGS[4])) {
            Collection<AdministrativeGroup> groups = (Collection<AdministrativeGroup>) result;

            // check if the groups are licensed or not
			Collection allLicenses = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
            for (Iterator<AdministrativeGroup> iterator = groups.iterator(); iterator.hasNext();) {
                AdministrativeGroup group = iterator.next();
                // Groups that need no license are always kept. A licensed group is dropped only
                // when none of the system's license ids licenses it.
                if (group.isLicensed() && !group.isLicensedBy(allLicenses)) {
                    iterator.remove();
                }
            }
            return;
        }
		if (methodName.equals(STRINGS[3])) {
            Collection<OrgRole> roles = (Collection<OrgRole>) result;
            // check if the roles are licensed or not
			Collection allLicenses = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
            for (Iterator<OrgRole> iterator = roles.iterator(); iterator.hasNext();) {
                OrgRole role = iterator.next();
                // Roles are filtered by the same rule as groups.
                if (role.isLicensed() && !role.isLicensedBy(allLicenses)) {
                    iterator.remove();
                }
            }
        }
    }

    protected void verifyOrganizationCount() throws Throwable {
		// With no registry value exactly one organization is allowed, so a second cannot be
		// created. A limit of 3 rejects the save once 3 organizations already exist.
		Integer maxAllowed = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_ORGS);
		if (maxAllowed == null) {
			maxAllowed = 1;
		}
		int actualValue = getOrganizationService().getSystemOrganizationCount();
		if (maxAllowed != -1 && actualValue >= maxAllowed) {
			throw new AlarmPointLicenseViolatedException(logString(LogMessages.ORG_EXCEED, new Object[]{maxAllowed.toString()}));
        }
    }

    protected void verifyEventDomainCount(Collection<EventDomain> eventDomains) throws Throwable {
		Integer maxAllowed = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_EVENT_DOMAINS);
		// Six licensed domains are set aside for the standard ones, which are not counted. A limit
		// of 10 allows 4 non-standard domains, and any limit of 6 or less allows none.
		if (maxAllowed != null && maxAllowed != -1) {
			// standard domains are not counted, so the first 6 licensed domains are taken off
			if (maxAllowed > 6) {
				maxAllowed = maxAllowed - 6;
			} else {
				maxAllowed = 0;
			}
		}

		// Only non-standard domains are counted, to match the six taken off the limit above.
		int count = 0;
        for (EventDomain ed : eventDomains) {
			if (!ed.isStandardDomain()) {
                count++;
            }
        }
        // a missing licensed value is always a violation
		if (maxAllowed == null || (maxAllowed != -1 && count > maxAllowed)) {
			throw new AlarmPointLicenseViolatedException(logString(LogMessages.CEDOMAIN_EXCEED,
						new Object[]{maxAllowed == null ? STRINGS[0] : maxAllowed.toString()}));
        }
    }

    protected void verifyLanguageCount(TreeSet<Language> languages) throws Throwable {
		int excludedCount = 0;
		Integer maxAllowed = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_LANGUAGES);
		// A limit of -1 skips the check entirely. A null limit falls through and passes only when
		// nothing is left after the exclusion.
		if (maxAllowed != null && maxAllowed == -1) {
			return;
		}

		// A language whose name equals STRINGS[1], ignoring case, is not counted, so a limit of 2
		// accepts a set of three that contains it.
		for (Language language : languages) {
			if (language.getName().equalsIgnoreCase(STRINGS[1])) {
                excludedCount++;
				break; // only one match is counted
            }
        }
		if (maxAllowed == null && languages.size() - excludedCount <= 0) {
			return;
		} else {
			if (maxAllowed != null) {
				if (languages.size() - excludedCount <= maxAllowed) {
					return;
				}
			}
		}
		throw new AlarmPointLicenseViolatedException(logString(LogMessages.LANGUAGE_EXCEED, new Object[]{maxAllowed == null ? "" : maxAllowed.toString()}));
    }

    private static final String[] STRINGS;
    
    // XOR-decodes the obfuscated string constants
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		// Fills all 11 entries with the same per-character cycle of five position keys as the
		// other interceptors, using different key values.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 45;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
}
