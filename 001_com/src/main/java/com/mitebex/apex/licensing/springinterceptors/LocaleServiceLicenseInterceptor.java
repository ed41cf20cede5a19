/*
 * After-returning advice that trims the sorted set of languages returned by the method named
 * STRINGS[0]. Each language is mapped to a licensed component named STRINGS[1] followed by its
 * upper-cased name. It is kept only if the registry holds an active, unexpired and not disabled
 * license for that component. before does nothing.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.location.Language;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.SortedSet;

public class LocaleServiceLicenseInterceptor extends LicenseInterceptor {

	private static final String[] STRINGS = { decode(""), decode("") };

	// strings are stored XOR-encoded with a five character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void before(Method method, Object[] args, Object target)
			throws Throwable {
	}
	public void afterReturning(Object returnValue, Method method,
			Object[] args, Object target) throws Throwable {
		if (method.getName().equals(STRINGS[0])) {
			// remove languages without a usable license in the registry
			LicenseComponentRegistry licenseComponentRegistry = getLicenseService().getLicenseComponentRegistry();
			// The set is changed in place through its iterator, so the caller receives the same
			// set, now trimmed.
			SortedSet<Language> languages = (SortedSet<Language>)returnValue;
			Iterator<Language> iter = languages.iterator();
			while (iter.hasNext()) {
				// toUpperCase uses the default locale, so a language named "fr" is looked up as
				// STRINGS[1] + "FR".
				String language = iter.next().getName().toUpperCase();
				License license = licenseComponentRegistry.getLicense(LicensedComponent.valueOf(STRINGS[1] + language));
				
				// The same tests as hasLicenseRestriction except the value limit, so any usable
				// license keeps the language whatever its value.
				if (license == null || !license.isActive() || license.isExpired() || license.isDisabled()) {
					iter.remove();
				}
				
			}
		}
	}

}
