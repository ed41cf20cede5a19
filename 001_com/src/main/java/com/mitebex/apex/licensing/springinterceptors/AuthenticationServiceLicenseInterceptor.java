/*
 * Guards authentication calls in two phases. Before a call, any method whose name starts with
 * STRINGS[1], other than STRINGS[0] itself, fails unless the registry has a licensed version
 * component. Also before a call, an inactive or expired version license is replaced with the one
 * setRightVersionLicense returns. After STRINGS[0] returns an Authentication, anyone who is not a
 * super admin is refused if there is still no licensed version component.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.Authentication;

import java.lang.reflect.Method;

public class AuthenticationServiceLicenseInterceptor extends LicenseInterceptor {

	private static final String[] STRINGS = { decode(""), decode("") };

	// strings are stored XOR-encoded with a five character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void before(Method method, Object[] args, Object target) throws Throwable {
	    if (!method.getName().equals(STRINGS[0])
	      && method.getName().startsWith(STRINGS[1])) {
	        if (getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent() == null) {
	            // Thrown before the target method runs, so the advised call never takes place.
	            throw new AlarmPointLicenseViolatedException(logString(LogMessages.NO_LICNESE, new Object[0]));
	        }
	    }
	    // Unlike the check above, this runs before every advised method, whatever its name.
	    License versionLicense = getLicenseService().getLicenseComponentRegistry().getVersionLicense();

	    if (versionLicense != null && (!versionLicense.isActive() || versionLicense.isExpired())) {

	        // switch version license for the best match

	        License license = getLicenseService().setRightVersionLicense();

	        // When no replacement is found, the stale version license stays in the registry.
	        if (license != null) {

	            // The old license is taken out before the new one is added, so the registry never
	            // holds both at once.
	            getLicenseService().getLicenseComponentRegistry().removeLicense(versionLicense);

	            getLicenseService().getLicenseComponentRegistry().addLicense(license);

	        }

	    }

	}

	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {

	    // A null result or any other method is let through unchecked.
	    if (returnValue == null || !method.getName().equals(STRINGS[0])) {

	        return;

	    }

	    Authentication authentication = (Authentication) returnValue;

	    // Super admins skip the license check, so they can still log in without a version license.
	    if (authentication.getAuthenticatedPerson() != null && authentication.getAuthenticatedPerson().isSuperAdmin()) {

	        return;

	    }

	    // if you cannot find a valid licensed component

	    // do not allow this login

	    if (getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent() == null) {

	        // Thrown after the target has returned, so the caller gets the exception instead of
	        // the Authentication.
	        throw new AlarmPointLicenseViolatedException(logString(LogMessages.NO_LICNESE, new Object[0]));

	    }

	}

}
