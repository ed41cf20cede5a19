/*
 * Resolves keys to localized text, each kind from its own resource bundle, loaded on first use and
 * then cached. lookup returns the bundle's entry, or the key itself when the bundle or the entry
 * is missing, so any non-null key yields printable text. getMnemonic builds on the same lookup and
 * treats the key-as-text fallback as having no mnemonic.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized labels, mnemonics, XML tags, error messages and messages of the IDE.
 * Each kind of text lives in its own resource bundle; a key without an entry stands for itself.
 */
public final class Localization {

    /** Base name of the IDE's resource bundles. */
    private static final String BUNDLE_PREFIX = "com.mitebex.apex.toolkit.scriptide.resources.";

    /** Bundles loaded so far, by kind (null value: the bundle is absent). */
    private static final Map<String, ResourceBundle> BUNDLES = new HashMap<String, ResourceBundle>();

    private Localization() {
    }

    /**
     * Gets a localized label.
     * @param key label key
     * @return the label
     */
    public static String getLabel(String key) {
        return lookup("labels", key);
    }

    /**
     * Gets the mnemonic of a label: the key code of the first character of the mnemonic text.
     * @param key label key
     * @return key code, or {@link KeyEvent#VK_UNDEFINED} when there is none
     */
    public static int getMnemonic(String key) {
        String text = lookup("mnemonics", key);
        // Getting the key back means no entry was found, so that also counts as no mnemonic; an
        // entry whose text equals its own key is treated the same way.
        if (text == null || text.trim().length() == 0 || text.equals(key)) {
            return KeyEvent.VK_UNDEFINED;
        }
        // Uppercasing makes the char usable as a key code, because VK_A to VK_Z equal the codes of
        // 'A' to 'Z'. For example, an entry "file" gives 'F', which is 70, which is VK_F.
        return Character.toUpperCase(text.trim().charAt(0));
    }

    /**
     * Gets an XML tag name.
     * @param key tag key
     * @return the tag name
     */
    public static String getXMLTag(String key) {
        return lookup("xmltags", key);
    }

    /**
     * Gets a localized error message pattern (for {@link java.text.MessageFormat}).
     * @param key message key
     * @return the pattern
     */
    public static String getErrorMessage(String key) {
        return lookup("errors", key);
    }

    /**
     * Gets a localized message pattern (for {@link java.text.MessageFormat}).
     * @param key message key
     * @return the pattern
     */
    public static String getMessage(String key) {
        return lookup("messages", key);
    }

    private static String lookup(String kind, String key) {
        // A null key gives null rather than falling back to itself.
        if (key == null) {
            return null;
        }
        ResourceBundle bundle = getBundle(kind);
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                // fall through: the key stands for itself
            }
        }
        return key;
    }

    /**
     * Synchronized because BUNDLES is a plain HashMap shared by all callers. containsKey, rather
     * than a null check, tells an absent bundle (cached as null) from one never tried, so a
     * missing bundle is looked up only once.
     */
    private static synchronized ResourceBundle getBundle(String kind) {
        if (!BUNDLES.containsKey(kind)) {
            ResourceBundle bundle;
            try {
                bundle = ResourceBundle.getBundle(BUNDLE_PREFIX + kind);
            } catch (MissingResourceException e) {
                bundle = null;
            }
            BUNDLES.put(kind, bundle);
        }
        return BUNDLES.get(kind);
    }
}
