/*
 * Before a call whose name equals STRINGS[2], refuses to save a new subscription domain once its
 * organization has as many active subscription domains as NUMBER_OF_SUBSCRIPTION_PANELS allows.
 * The service that counts them is looked up as a bean by name each time getSubscriptionService is
 * called. afterReturning does nothing.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.services.view.SubscriptionService;

import java.lang.reflect.Method;

public class SubscriptionServiceLicenseInterceptor extends LicenseInterceptor {

    public SubscriptionServiceLicenseInterceptor() {
        super();
    }

    @Override
    public void before(Method method, Object[] args, Object target) throws Throwable {

        if (method.getName().equals(STRINGS[2])) {
            SubscriptionDomain sd = (SubscriptionDomain) args[0];
            // A null argument or an already stored domain, one whose id is not 0, passes
            // unchecked.
            if (sd != null && sd.getId() == 0) {
				Integer maxAllowed = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_SUBSCRIPTION_PANELS);
				// No registry value means no subscription panels are licensed, so any new one is
				// refused.
				if (maxAllowed == null) {
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.SUBDOMAIN_EXCEED,
									new Object[]{maxAllowed == null ? STRINGS[1] : maxAllowed.toString()}));
                }
				// A value of -1 marks an unlimited license.
				if (maxAllowed == -1) {
                    return;
                }
				// The count is taken for the domain's organization. With a limit of 5, a save
				// passes while 4 or fewer domains are active and fails once 5 are.
				if (getSubscriptionService().getSystemActiveSubscriptionDomainCount(sd.getOrganization()) < maxAllowed) {
                    return;
				} else {
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.SUBDOMAIN_EXCEED,
									new Object[]{maxAllowed == null ? STRINGS[1] : maxAllowed.toString()}));
                }
            }
        }
    }

    @Override
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {

    }

	public SubscriptionService getSubscriptionService() {
		// The bean name is held in STRINGS[0], and the service is fetched from the container on
		// every call.
		return (SubscriptionService) getBean(STRINGS[0]);
    }

    private static final String[] STRINGS;
    
    // XOR-decodes the obfuscated string constants
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        // Each of the three entries is XORed per character with one of five keys, chosen by
        // position modulo 5, and then interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0: key = 77; break;
                    case 1: key = 1; break;
                    case 2: key = 50; break;
                    case 3: key = 108; break;
                    default: key = 60; break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

}
