/*
 * Loads editor settings from a properties file once, at construction, and answers lookups from the
 * loaded Properties with defaults supplied by the caller. The font and tab size getters read their
 * numbers through getInt, which falls back to the default when a value is absent or is not a whole
 * number.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.config;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Editor configuration (font, tab size), read from a properties file.
 */
public class ConfigModel {

    /** Key of the editor font name. */
    public static final String FONT_NAME = "editor.font.name";
    /** Key of the editor font size. */
    public static final String FONT_SIZE = "editor.font.size";
    /** Key of the tab size. */
    public static final String TAB_SIZE = "editor.tab.size";

    private final Properties properties = new Properties();

    /**
     * Loads the configuration file.
     * @param file the configuration file; it must exist
     * @throws IOException if it cannot be read
     */
    public ConfigModel(File file) throws IOException {
        Validator.filePath(file);
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            // Closing in finally releases the file even when load fails; the IOException still
            // reaches the caller.
            in.close();
        }
    }

    /**
     * @param key key
     * @param defaultValue value when the key is absent
     * @return the value
     */
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * @return the editor font
     */
    public Font getEditorFont() {
        // Name and size default to the logical monospaced font at 12 points; the style is always
        // plain.
        return new Font(getProperty(FONT_NAME, Font.MONOSPACED), Font.PLAIN, getInt(FONT_SIZE, 12));
    }

    /**
     * @return the tab size in characters
     */
    public int getTabSize() {
        return getInt(TAB_SIZE, 4);
    }

    private int getInt(String key, int defaultValue) {
        try {
            // An absent key yields the default as text, which parses back to itself. Example: " 8
            // " is trimmed to 8, while "eight" throws NumberFormatException and gives the default.
            return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
