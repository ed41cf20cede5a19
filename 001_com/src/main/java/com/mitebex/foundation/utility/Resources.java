/*
 * Chains resource bundles for text lookup. The constructor loads each named bundle for the default
 * locale in the given order, skipping null or empty names and bundles that cannot be found.
 * getString takes the value from the earliest loaded bundle that has the key and falls back to the
 * key itself.
 */
package com.mitebex.foundation.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks texts up in a list of resource bundles, first bundle first. Bundles that cannot be found
 * are left out; a key found in no bundle gives the key itself.
 */
public class Resources {

    private final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    public Resources(String[] bundleNames) {
        if (bundleNames == null) {
            return;
        }
        for (String name : bundleNames) {
            if (name == null || name.length() == 0) {
                continue;
            }
            try {
                bundles.add(ResourceBundle.getBundle(name));
            } catch (MissingResourceException e) {
                // a missing bundle contributes no texts
            }
        }
    }

    /**
     * @return the text of the key from the first bundle that has it, else the key
     */
    public String getString(String key) {
        for (ResourceBundle bundle : bundles) {
            // A null key is never looked up and comes back as null.
            if (key != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        return key;
    }
}
