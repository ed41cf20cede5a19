/*
 * The style sheet is compiled once into Templates. Each process call then creates a new
 * Transformer from it, reads the input string and writes into an in-memory writer. Templates may
 * be shared across threads but a Transformer may not, which is why one is created for every call.
 */
package com.mitebex.apex.services.utils;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies one XSLT style sheet to XML text. The style sheet is compiled once;
 * the processor can be used from several threads.
 */
public class XsltProcessor {

    private final Templates templates;

    /**
     * @param styleSheet the XSLT style sheet
     * @throws TransformerConfigurationException when the style sheet cannot be compiled
     */
    public XsltProcessor(InputStream styleSheet) throws TransformerConfigurationException {
        // Compile errors surface here, at construction, not on first use. This class never closes
        // the stream, so the caller keeps ownership of it.
        templates = TransformerFactory.newInstance().newTemplates(new StreamSource(styleSheet));
    }

    /**
     * @param xml the XML text to transform
     * @return the result of the transformation as text
     * @throws TransformerException when the transformation fails
     */
    public String process(String xml) throws TransformerException {
        StringWriter out = new StringWriter();
        // No output properties are set, so encoding, indentation and the XML declaration follow
        // the style sheet's xsl:output or the processor's defaults.
        templates.newTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
        return out.toString();
    }
}
