/*
 * A static utility that turns one delimited string into an ordered list with no repeats. The
 * private constructor stops anyone from creating an instance.
 */
package com.mitebex.apex.services.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the event-teams property of an event: a list of site names separated by commas or semicolons.
 */
public final class EventTeamsPropertyParser {

    private EventTeamsPropertyParser() {
    }

    /**
     * @param eventTeams the property value
     * @return the trimmed, non-empty site names in their order, each once
     */
    public static List<String> parseSites(String eventTeams) {
        List<String> sites = new ArrayList<String>();
        if (eventTeams == null) {
            return sites;
        }
        // Splits on every single comma or semicolon, so "a,,b" yields an empty token that the
        // length check then drops. For example, " A ; B,A " gives [A, B].
        for (String token : eventTeams.split("[,;]")) {
            String site = token.trim();
            // contains scans the list, and the comparison is case-sensitive, so "a" and "A" both
            // stay.
            if (site.length() > 0 && !sites.contains(site)) {
                sites.add(site);
            }
        }
        return sites;
    }
}
