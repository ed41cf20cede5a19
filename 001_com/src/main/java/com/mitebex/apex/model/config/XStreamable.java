/*
 * Base class whose instances carry a name. toXML writes an instance to XML, and the String
 * constructor can fill one from XML. Both directions build a fresh XStream through newXStream, so
 * no XStream instance is shared between calls.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.AlarmPointObject;
import com.thoughtworks.xstream.XStream;

/**
 * A configuration object kept as XML by XStream. It is made either with a name or from the XML of an
 * object of its class.
 */
public class XStreamable extends AlarmPointObject {

    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public XStreamable() {
    }

    /**
     * @param nameOrXml the object's name, or (when it starts with '<') the XML of an object of this class,
     *            whose fields are then read into this one
     */
    public XStreamable(String nameOrXml) {
        // Leading whitespace is ignored when testing for '<'; null or any other text becomes the
        // name. In the XML case, fromXML with this object as root fills this object's fields in
        // place.
        if (nameOrXml != null && nameOrXml.trim().startsWith("<")) {
            newXStream().fromXML(nameOrXml, this);
        } else {
            this.name = nameOrXml;
        }
    }

    /** @return the XML of this object */
    public String toXML() {
        return newXStream().toXML(this);
    }

    private static XStream newXStream() {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"com.mitebex.apex.model.config.*"});
        return xstream;
    }
}
