/*
 * SAX handler that fills an APXMLObject from message text by position only, ignoring element names
 * except as data tag names. parse resets the counters, registers this handler as both content and
 * error handler, and runs the reader. startElement tracks the depth and which child of the root or
 * of the header is open, characters collects text, and endElement stores that text for elements at
 * depth three. The counters live in the instance, so one handler parses only one message at a
 * time.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an APXML message into an APXMLObject. The message is read by its structure, as
 * APXMLObject writes it: the root element carries the transaction id as its attribute; its first
 * child is the header, whose first and second children hold the method and the method subclass;
 * its second child holds the data tags, one element per tag (an attribute of a tag element is its
 * type attribute).
 */
public class APXMLHandler extends DefaultHandler {

    private APXMLObject target;

    /**
     * Current nesting level: 1 for the root, 2 for its children, and 3 for header fields and tag
     * elements; deeper elements are ignored.
     */
    private int depth;

    /**
     * Counts, from 1, which child of the root is open; 1 means the header, and every later child
     * is read as a holder of data tags.
     */
    private int rootChildIndex;

    private int headerChildIndex;

    private String tagName;

    private String tagType;

    /**
     * Text of the current element. It is cleared at every start and end tag, so only the text
     * since the last tag is stored.
     */
    private StringBuilder text = new StringBuilder();

    public APXMLHandler() {
    }

    /**
     * Parses the message into the target.
     *
     * @throws APXMLException when the message is not well-formed XML
     */
    public void parse(XMLReader reader, APXMLObject target, String message) throws APXMLException {
        this.target = target;
        this.depth = 0;
        this.rootChildIndex = 0;
        this.headerChildIndex = 0;
        reader.setContentHandler(this);
        // With DefaultHandler as the error handler, fatal parse errors throw a SAXException that
        // becomes an APXMLException, while recoverable errors and warnings are ignored.
        reader.setErrorHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(message)));
        } catch (SAXException e) {
            throw new APXMLException(e.toString(), e);
        } catch (IOException e) {
            throw new APXMLException(e.toString(), e);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        if (depth == 1) {
            if (attributes.getLength() > 0) {
                target.setTransactionId(attributes.getValue(0));
            }
        } else if (depth == 2) {
            rootChildIndex++;
        } else if (depth == 3) {
            if (rootChildIndex == 1) {
                headerChildIndex++;
            } else {
                tagName = qName;
                // Only the first attribute is taken as the type, whatever its name; a tag without
                // attributes has a null type.
                tagType = attributes.getLength() > 0 ? attributes.getValue(0) : null;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Example: <m id="7"><h><a>SEND</a><b>X</b></h><d><site type="s">A</site></d></m> gives
        // transaction id "7", method "SEND", subclass "X", and data tag site with value "A" and
        // type "s". Surrounding whitespace in each value is trimmed.
        if (depth == 3) {
            String value = text.toString().trim();
            if (rootChildIndex == 1) {
                if (headerChildIndex == 1) {
                    target.setMethod(value);
                } else if (headerChildIndex == 2) {
                    target.setMethodSubclass(value);
                }
            } else if (tagName != null) {
                if (tagType != null) {
                    target.setDataTag(tagName, value, tagType);
                } else {
                    target.setDataTag(tagName, value);
                }
                tagName = null;
            }
        }
        text.setLength(0);
        depth--;
    }
}
