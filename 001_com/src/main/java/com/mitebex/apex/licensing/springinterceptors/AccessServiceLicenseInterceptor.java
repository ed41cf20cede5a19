/*
 * After-returning advice that trims a permission list, used only when the advised method's name
 * equals METHOD_NAME. A permission that needs a license stays only if one of the license ids held
 * in the registry covers it. before does nothing.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.access.Permission;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AccessServiceLicenseInterceptor extends LicenseInterceptor {

	private static final String METHOD_NAME = decode("");

	// strings are stored XOR-encoded with a five character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void before(Method method, Object[] args, Object target) throws Throwable {
	}

	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		if (method.getName().equals(METHOD_NAME)) {
			// The registry's license ids are fetched once per call and checked against every
			// permission.
			Collection registryKeys = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
			// check all permissions, remove from list where not licensed by the registry
			List<Permission> permissions = (List<Permission>) returnValue;
			
			// Entries are removed through the iterator, so the returned list must be modifiable;
			// the caller gets the same list, now trimmed.
			Iterator<Permission> iter = permissions.iterator();
			while (iter.hasNext()) {
				Permission permission = iter.next();
				// Permissions that need no license are always kept.
				if (permission.isLicensed() && !permission.isLicensedBy(registryKeys)) {
					iter.remove();
				}
			}
		}
	}

}
