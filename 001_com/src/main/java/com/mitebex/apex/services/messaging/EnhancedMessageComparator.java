/*
 * Sorts name strings so that keys of the given response map come before all other names. Within
 * each group, names are ordered ignoring case, with the exact text breaking ties. A null map puts
 * every name in one group.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.EnhancedMessageResponse;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders the response names of an enhanced message: the names of its responses come first, then other names; within
 * each part names order alphabetically, ignoring case, and names that differ only in case by their exact text.
 */
public class EnhancedMessageComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, EnhancedMessageResponse> responses;

    /**
     * @param responses the responses of the enhanced message, by name
     */
    public EnhancedMessageComparator(Map<String, EnhancedMessageResponse> responses) {
        this.responses = responses;
    }

    @Override
    public int compare(String first, String second) {
        boolean firstKnown = responses != null && responses.containsKey(first);
        boolean secondKnown = responses != null && responses.containsKey(second);
        // Example with responses keyed by "Yes": compare("Yes", "abc") returns -1 here, before any
        // text is compared.
        if (firstKnown != secondKnown) {
            return firstKnown ? -1 : 1;
        }
        int result = String.CASE_INSENSITIVE_ORDER.compare(first, second);
        // Returns 0 only for equal strings, so "B" and "b" stay distinct keys in a sorted map,
        // with "B" first.
        return result != 0 ? result : first.compareTo(second);
    }
}
