/*
 * Builds JDOM XMLOutputter instances set up for either indented or compact XML output.
 */
package com.mitebex.foundation.utility;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM helpers.
 */
public final class JDOMUtility {

    private JDOMUtility() {
    }

    /**
     * @param pretty true for indented output, false for compact output
     * @return a new outputter
     */
    public static XMLOutputter getXMLOutputter(boolean pretty) {
        // Each call builds a new outputter, so none is shared between callers.
        return new XMLOutputter(pretty ? Format.getPrettyFormat() : Format.getCompactFormat());
    }
}
