/*
 * Base for Swing actions that take their display properties from a resource bundle named by
 * baseName, always in Locale.US. A subclass passes the bundle name to the constructor and then
 * calls setActionResource, which fills the accelerator, mnemonic, icon and three text properties.
 * Each property is looked up separately, so a missing key is logged at debug level and skipped
 * while the others are still set. A mnemonic entry naming no KeyEvent field is not skipped; it
 * ends in a RuntimeException.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

abstract class LocalizedAction extends AbstractAction {
    private static final Logger logger = Logger.getLogger(LocalizedAction.class);
    private static final long serialVersionUID = 6063969053369639386L;

    private static final String[] STRINGS = new String[] {
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")) };
    private String baseName;

    /**
     * Only stores the bundle name; nothing is loaded until setActionResource runs.
     */
    protected LocalizedAction(String baseName) {
        this.baseName = baseName;
    }

    protected void setActionResource() {
        // The locale is fixed to US, so the platform default locale never selects a different
        // bundle variant.
        ResourceBundle bundle = ResourceBundle.getBundle(baseName, Locale.US);
        try {
            // KeyStroke.getKeyStroke parses the trimmed text; for text it cannot parse it returns
            // null, and that null is stored as the value.
            putValue(
                    STRINGS[7],
                    KeyStroke.getKeyStroke(bundle.getString(STRINGS[0]).trim()));
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
        try {
            putValue(STRINGS[9], bundle.getString(STRINGS[5]).trim());
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
        try {
            // The entry names a public static KeyEvent constant, such as VK_S, so getInt(null)
            // reads its value without an instance.
            Field field = KeyEvent.class.getField(bundle.getString(STRINGS[10]).trim());
            putValue(STRINGS[4], Integer.valueOf(field.getInt(null)));
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        try {
            putValue(STRINGS[2], bundle.getString(STRINGS[6]).trim());
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
        try {
            putValue(STRINGS[8], bundle.getString(STRINGS[3]).trim());
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
        try {
            // The icon path is resolved against the system class loader, so it must name a
            // resource on the application class path.
            putValue(
                    STRINGS[1],
                    new ImageIcon(ClassLoader.getSystemClassLoader().getResource(
                            bundle.getString(STRINGS[11]).trim())));
        } catch (MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
    }

    // Decodes an obfuscated literal by XOR with a five-byte repeating key.
    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0,
                mod = 0; i < chars.length; i++, mod = (mod + 1) % 5) {
            // Positions cycle through the key by index modulo 5: 69, 51, 79, 78, 94, then 69 again
            // at position 5.
            chars[i] = (char) (chars[i] ^ (mod == 0 ? 69 : (mod == 1 ? 51 : (mod == 2 ? 79 : (mod == 3 ? 78 : 94)))));
        }
        return chars;
    }

    private static String unmaskToString(char[] chars) {
        // intern gives equal decoded strings one shared pooled instance.
        return new String(chars).intern();
    }
}
