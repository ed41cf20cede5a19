/*
 * Holds a text property's value as a list of translations, plus a required flag and recording
 * fields. A value built from a property starts with that property's default as one translation
 * with no language, and getValueAsString joins the non-blank translations into display text.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.properties.Translation;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a text property: its translations and, optionally, a voice recording of it.
 */
public class TextPropertyValue extends PropertyValue {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a value made with the no-argument constructor has no
     * translations rather than null.
     */
    private List<Translation> value = new ArrayList<Translation>();
    private boolean required;
    private String recording;
    private String recordingName;
    private boolean recordingLaunched;

    public TextPropertyValue() {
    }

    public TextPropertyValue(TextProperty property) {
        super(property);
        // With no default the list stays empty.
        if (property.getDefaultValue() != null) {
            value.add(new Translation(null, property.getDefaultValue()));
        }
    }

    @Override
    public TextProperty getProperty() {
        return (TextProperty) super.getProperty();
    }

    @Override
    public List<Translation> getValue() {
        return value;
    }

    public void setValue(List<Translation> value) {
        // Replaces the list itself; the caller's list is kept, not copied.
        this.value = value;
    }

    /** @return the translations that are not empty, one per line as "language: text" */
    @Override
    public String getValueAsString() {
        StringBuilder builder = new StringBuilder();
        // Example: translations ("en", "Hi"), ("fr", " ") and (null, "Salut") give "en: Hi", a
        // newline and "Salut"; the blank French text is skipped.
        for (Translation translation : value) {
            if (translation.getValue() != null && translation.getValue().trim().length() > 0) {
                // A newline goes only between entries, never before the first or after the last.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                if (translation.getLanguage() != null) {
                    builder.append(translation.getLanguage()).append(": ");
                }
                builder.append(translation.getValue());
            }
        }
        return builder.toString();
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getRecording() {
        return recording;
    }

    public void setRecording(String recording) {
        this.recording = recording;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public boolean isRecordingLaunched() {
        return recordingLaunched;
    }

    public void setRecordingLaunched(boolean recordingLaunched) {
        this.recordingLaunched = recordingLaunched;
    }
}
