/*
 * Stores a company-wide constant as a name, a value, a description and an owning organization, and
 * supplies two comparators that sort such constants case-insensitively by name or by value. Each
 * string setter first hands a label from STRINGS and an upper limit to checkLength, inherited from
 * the auditable base, and only assigns the field once that call returns. The labels in STRINGS are
 * produced by decode while the class is initialized, so they are ready before any setter runs.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.Comparator;

/**
 * This class implements the functionality for the CompanyConstant class.
 * 
 */
public class CompanyConstantImpl extends AlarmPointAuditableModelObject implements CompanyConstant {

    private static final long serialVersionUID = 4701076750301995102L;
    

    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#getName()
     */
    @Override
    public String getName() {
        return name;
    }


    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        // The name is checked against a limit of 100, while value and description below allow
        // 4000.
        checkLength(STRINGS[0], name, null, 100);
        this.name = name;
    }


    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#getValue()
     */
    @Override
    public String getValue() {
        return value;
    }


    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#setValue(java.lang.String)
     */
    @Override
    public void setValue(String value) {
        checkLength(STRINGS[2], value, null, 4000);
        this.value = value;
    }


    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }


    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.model.CompanyConstant#setDescription(java.lang.String)
     */
    @Override
    public void setDescription(String description) {
        checkLength(STRINGS[1], description, null, 4000);
        this.description = description;
    }


    @Override
    public Organization getOrganization() {
        return organization;
    }
    

    @Override
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
    

    private String name;
    private String value;
    private String description;
    private Organization organization;

    /**
     * Holds the checkLength labels by position: 0 for name, 1 for description and 2 for value, so
     * setDescription and setValue use indices out of field order.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode("")
    };

    /**
     * Decodes a string stored in the class constants.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys
        // repeat; index 7, for instance, gets the key from case 2. The result is interned so every
        // use of an equal label shares one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    

    /**
     * Returns a fresh comparator on each call; neither comparator keeps per-instance state, only a
     * static LogProxy.
     */
    public static Comparator<CompanyConstant> getDefaultComparator() {
        return new DefaultComparator();
    }
    

    public static Comparator<CompanyConstant> getValueComparator() {
        return new ValueComparator();
    }
    

    public static class DefaultComparator implements Comparator<CompanyConstant> {
        @Override
        public int compare(CompanyConstant o1, CompanyConstant o2) {
            // Either argument being null throws ClassCastException with a message built by
            // proxy.logString; otherwise names compare ignoring case, so "alpha" sorts before
            // "Beta".
            if (!((o1 == null) || (o2 == null))) {
                       return o1.getName().compareToIgnoreCase(o2.getName());
            } else {
                throw new ClassCastException(proxy.logString(com.mitebex.apex.model.time.LogMessages.INVALID_COMP_GRP));
            }
        }
        

        static LogProxy proxy = new LogProxy(GroupImpl.DefaultCoverageComparator.class);
    }

    public static class ValueComparator implements Comparator<CompanyConstant> {
        @Override
        public int compare(CompanyConstant o1, CompanyConstant o2) {
            if (!((o1 == null) || (o2 == null))) {
                // Same null handling as DefaultComparator, but ordering by getValue with case
                // ignored.
                return o1.getValue().compareToIgnoreCase(o2.getValue());
            } else {
                throw new ClassCastException(proxy.logString(com.mitebex.apex.model.time.LogMessages.INVALID_COMP_GRP));
            }
        }
        

        static LogProxy proxy = new LogProxy(ValueComparator.class);
    }
}
