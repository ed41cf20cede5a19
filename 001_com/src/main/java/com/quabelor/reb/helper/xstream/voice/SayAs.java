/*
 * Holds one phrase with its play type and optional language; SayAsConverter writes the type and
 * language as attributes and the text as the element's value.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;

/**
 * One spoken phrase of a voice prompt: how to play it (type), the text and its language.
 */
public class SayAs implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String text;
    private String lang;

    public SayAs() {
    }

    public SayAs(String type, String text) {
        // Leaves the language null, which SayAsConverter then omits from the output.
        this(type, text, null);
    }

    public SayAs(String type, String text, String lang) {
        this.type = type;
        this.text = text;
        this.lang = lang;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /** @return true when there is no text to play */
    public boolean isEmpty() {
        // Text of only spaces, such as "  ", counts as empty because it is trimmed first.
        return text == null || text.trim().length() == 0;
    }
}
