/*
 * Reports errors to the user in Swing dialogs. A static initializer swaps the default dialog texts
 * for entries from a resource bundle. nonfatalInform then shows either a message box, for three
 * connection exception types, with a link that opens the user setup help, or the general
 * ErrorDialog for any other exception. fatal shows ErrorDialog with the fatal texts, writes the
 * trace through log and ends the process. Each string constant here passes through maskChars and
 * then unmaskToString before use.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AuthenticationException;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.PermissionException;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceException;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

public class ErrorHandler {

    /**
     * Lookup table shared by two methods: nonfatalInform reads indexes 2 to 7 (content type,
     * bundle keys and placeholder), and log reads 0 and 1 (header line and file name).
     */
    private static final String[] STRINGS = new String[] {
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")),
            unmaskToString(maskChars("")), unmaskToString(maskChars("")) };
    private static final Logger LOGGER = Logger.getLogger(ErrorHandler.class);
    // Defaults, replaced by the localized texts below when the bundle provides them.
    private static String NON_FATAL_TITLE = unmaskToString(maskChars("")),
            NON_FATAL_HEADER = unmaskToString(maskChars("")), NON_FATAL_FOOTER = unmaskToString(maskChars("")),
            FATAL_TITLE = unmaskToString(maskChars("")), FATAL_HEADER = unmaskToString(maskChars("")),
            FATAL_FOOTER = unmaskToString(maskChars(""));
    static String OK = unmaskToString(maskChars("")), DETAILS = unmaskToString(maskChars("")),
            HIDE = unmaskToString(maskChars(""));
    /**
     * Static initializers run in textual order, so this bundle is loaded before the static block
     * below reads from it.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle
            .getBundle(unmaskToString(maskChars("")));
    static {
        // All nine lookups share one try, so a missing key stops the sequence there: texts read
        // before it keep their localized value, and later ones keep their defaults.
        try {
            NON_FATAL_TITLE = RESOURCE.getString(unmaskToString(maskChars("")));
            NON_FATAL_HEADER = RESOURCE.getString(unmaskToString(maskChars("")));
            NON_FATAL_FOOTER = RESOURCE.getString(unmaskToString(maskChars("")));
            FATAL_TITLE = RESOURCE.getString(unmaskToString(maskChars("")));
            FATAL_HEADER = RESOURCE.getString(unmaskToString(maskChars("")));
            FATAL_FOOTER = RESOURCE.getString(unmaskToString(maskChars("")));
            OK = RESOURCE.getString(unmaskToString(maskChars("")));
            DETAILS = RESOURCE.getString(unmaskToString(maskChars("")));
            HIDE = RESOURCE.getString(unmaskToString(maskChars("")));
        } catch (Throwable e) {
            // A failure is only logged as a warning, so the class still initializes and the
            // dialogs fall back to the default texts.
            LOGGER.warn(unmaskToString(maskChars("")), e);
        }
    }

    public static void nonfatalInform(Component parent, Throwable exception) {
        // Final copy of the parent so the anonymous hyperlink listener below can capture it.
        final Component pnt = parent;
        JEditorPane pane = null;
        // The branches are tested in order and the first matching instanceof wins; any other
        // exception leaves pane null.
        if (exception instanceof AuthenticationException) {
            pane = new JEditorPane(STRINGS[7], RESOURCE.getString(STRINGS[5]));
        } else if (exception instanceof PermissionException) {
            pane = new JEditorPane(STRINGS[7], RESOURCE.getString(STRINGS[4]));
        } else if (exception instanceof WebserviceException) {
            String status = ((WebserviceException) exception).getStatus();
            // The bundle template has every occurrence of the placeholder in STRINGS[2] replaced
            // by the status text reported by the exception.
            String message = RESOURCE.getString(STRINGS[3]).replace(STRINGS[2], status);
            pane = new JEditorPane(STRINGS[7], message);
        }
        if (pane != null) {
            // The parent's background is read here, so these three exception types need a non-null
            // parent component.
            pane.setBackground(parent.getBackground());
            pane.setEditable(false);
            pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent hle) {
                    // Only clicks open the help; hover events (ENTERED, EXITED) also reach this
                    // listener and are ignored.
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                        new HelpController(pnt).openUserSetupHelp();
                    }
                }
            });
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane
                    .showMessageDialog(
                            parent,
                            pane,
                            RESOURCE.getString(STRINGS[6]),
                            0);
        } else {
            // Any other exception, including null-free general failures, goes to the reusable
            // ErrorDialog with the non-fatal texts.
            ErrorDialog dialog = new ErrorDialog(parent, NON_FATAL_TITLE, NON_FATAL_HEADER, NON_FATAL_FOOTER);
            dialog.setException(exception);
            dialog.setVisible(true);
        }
    }

    public static void fatal(Component parent, Throwable exception) {
        ErrorDialog dialog = new ErrorDialog(parent, FATAL_TITLE, FATAL_HEADER, FATAL_FOOTER);
        dialog.setException(exception);
        dialog.setVisible(true);
        // Logging comes after the dialog and before exit, so the trace is written before the JVM
        // terminates.
        log(exception);
        // Ends the process with status -1; code after a call to fatal never runs.
        System.exit(-1);
    }

    private static void log(Throwable t) {
        t.printStackTrace(System.out);
        PrintWriter pw = null;
        try {
            // The second argument opens the file in append mode, so each fatal error adds a new
            // entry instead of replacing earlier ones.
            pw = new PrintWriter(new FileOutputStream(STRINGS[1], true));
            // Each entry is a header line, the current date, the exception message and the stack
            // trace, separated by blank lines.
            pw.println(STRINGS[0]);
            pw.println();
            pw.println(new Date());
            pw.println();
            pw.println(t.getMessage());
            pw.println();
            t.printStackTrace(pw);
            pw.println();
        } catch (Throwable ex) {
            // A failure while writing is shown through nonfatalInform with no parent component
            // instead of escaping from fatal.
            nonfatalInform(null, ex);
        } finally {
            // pw stays null when opening the file failed; closing in finally flushes what was
            // written and releases the file either way.
            if (pw != null) {
                pw.close();
            }
        }
    }

    // First step of decoding an obfuscated literal: a single-character string gets its one character flipped.
    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        do {
            // Strings of two or more characters leave this step unchanged; only a one-character
            // string is altered before the common XOR pass.
            if (chars.length >= 2) {
                return chars;
            }
        } while (chars.length == 0);
        chars[0] = (char) (chars[0] ^ 60);
        return chars;
    }

    // Second step of decoding: XOR every character with a five-byte repeating key.
    private static String unmaskToString(char[] chars) {
        for (int i = 0,
                mod = 0; i <= chars.length - 1; i++, mod = (mod + 1) % 5) {
            // The key index is the position modulo 5, so positions 0 to 4 use 95, 40, 72, 119 and
            // 60, and position 5 starts again with 95. XOR is its own inverse, so a second pass
            // with the same key restores the input.
            chars[i] = (char) (chars[i] ^ (mod == 0 ? 95 : (mod == 1 ? 40 : (mod == 2 ? 72 : (mod == 3 ? 119 : 60)))));
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }
}
