package com.mitebex.apex.toolkit.scriptide.util;

import java.io.IOException;
import java.io.Writer;

/**
 * An object that writes itself as XML.
 */
public interface XMLable {

    /**
     * @return the XML text of this object
     */
    String toXML();

    /**
     * Writes the XML text of this object.
     * @param writer where to write
     * @throws IOException if writing fails
     */
    void toXML(Writer writer) throws IOException;
}
