/*
 * Writes a VoicePrompt as a sequence of say-as child elements, one per phrase in list order, and
 * reads the children back into a new prompt; each phrase is handed to a SayAsConverter for its
 * attributes and text.
 */
package com.quabelor.reb.helper.xstream.voice.converters;

import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * XStream converter writing a {@link VoicePrompt} as an element with one child element per phrase.
 */
public class VoicePromptConverter implements Converter {

    private static final String PHRASE_ELEMENT = "say-as";

    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        return VoicePrompt.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        VoicePrompt prompt = (VoicePrompt) source;
        for (SayAs phrase : prompt.getPhrases()) {
            writer.startNode(PHRASE_ELEMENT);
            // Passing the converter explicitly makes the phrase use SayAsConverter even when it is
            // not registered with XStream.
            context.convertAnother(phrase, new SayAsConverter());
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        VoicePrompt prompt = new VoicePrompt();
        // Every child is read as a phrase whatever its element name; moveDown and moveUp must stay
        // paired or the reader loses its place.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            prompt.addPhrase((SayAs) context.convertAnother(prompt, SayAs.class, new SayAsConverter()));
            reader.moveUp();
        }
        return prompt;
    }
}
