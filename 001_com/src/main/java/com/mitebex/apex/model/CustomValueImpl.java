/*
 * Serializable holder of one custom-field value that also answers search tests. matchesValue
 * compares the stored string with the criteria without regard to case, and for greater-than and
 * less-than first tries a numeric comparison.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.search.SearchType;

/**
 * The value a recipient holds for a custom field.
 */
public class CustomValueImpl implements CustomValue, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private CustomField customField;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CustomField getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean matchesValue(String criteria, SearchType operator) {
        String v = getValue();
        // A missing operator or stored value never matches, not even under NOT_EQUALS.
        if (operator == null || v == null) {
            return false;
        }
        // Null criteria act as empty text, so BEGINS_WITH, ENDS_WITH and CONTAINS then match any
        // stored value.
        String c = criteria == null ? "" : criteria;
        switch (operator) {
            case EQUALS:
            case IS:
                return v.equalsIgnoreCase(c);
            case NOT_EQUALS:
                return !v.equalsIgnoreCase(c);
            case BEGINS_WITH:
                return v.toLowerCase().startsWith(c.toLowerCase());
            case ENDS_WITH:
                return v.toLowerCase().endsWith(c.toLowerCase());
            case CONTAINS:
                return v.toLowerCase().contains(c.toLowerCase());
            case GREATER_THAN:
                return compareNumbers(v, c) > 0;
            case LESS_THAN:
                return compareNumbers(v, c) < 0;
            // Any other SearchType operator never matches.
            default:
                return false;
        }
    }

    private static int compareNumbers(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }
}
