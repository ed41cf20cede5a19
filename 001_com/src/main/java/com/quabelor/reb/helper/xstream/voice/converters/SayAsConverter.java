/*
 * Teaches XStream to write a SayAs as attributes plus text instead of child elements, and to read
 * that shape back into a new SayAs through the three-argument constructor.
 */
package com.quabelor.reb.helper.xstream.voice.converters;

import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * XStream converter writing a {@link SayAs} as an element whose attributes are the type and
 * language and whose text is the phrase.
 */
public class SayAsConverter implements Converter {

    private static final String TYPE_ATTRIBUTE = "type";
    private static final String LANG_ATTRIBUTE = "lang";

    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        // Exact class match, so subclasses of SayAs are not handled by this converter.
        return SayAs.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        SayAs sayAs = (SayAs) source;
        // Attributes are written before the text, and each null value is left out rather than
        // written empty.
        if (sayAs.getType() != null) {
            writer.addAttribute(TYPE_ATTRIBUTE, sayAs.getType());
        }
        if (sayAs.getLang() != null) {
            writer.addAttribute(LANG_ATTRIBUTE, sayAs.getLang());
        }
        if (sayAs.getText() != null) {
            writer.setValue(sayAs.getText());
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // A missing attribute comes back from getAttribute as null, so an omitted type or language
        // is restored as null.
        return new SayAs(reader.getAttribute(TYPE_ATTRIBUTE), reader.getValue(), reader.getAttribute(LANG_ATTRIBUTE));
    }
}
