/*
 * Base class for a file open on the desktop. Subclasses supply storage through read and write,
 * while this class keeps a lazily loaded SyntaxStyledDocument and an outdated flag for unsaved
 * changes. A document listener turns text edits into the outdated state. It does this either
 * through the edit listener, which the desktop model uses to mark the file and notify its own
 * listeners, or by setting the flag directly. save and revert both clear the flag, and revert
 * suppresses edit tracking while it replaces the text.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;

import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A file open on the desktop: its document, and whether it has unsaved changes (outdated).
 */
public abstract class DesktopFile {

    private SyntaxStyledDocument doc;
    private boolean outdated;
    private boolean loading;
    private ConfigModel config;
    private Runnable editListener;

    /**
     * @return the name of the file
     */
    public abstract String getName();

    /**
     * @return the stored text
     * @throws IOException if it cannot be read
     */
    protected abstract String read() throws IOException;

    /**
     * Stores the text.
     * @param text the text
     * @throws IOException if it cannot be written
     */
    protected abstract void write(String text) throws IOException;

    /**
     * @return the document, read on first use
     * @throws IOException if the text cannot be read
     */
    public synchronized SyntaxStyledDocument getDoc() throws IOException {
        if (doc == null) {
            SyntaxStyledDocument newDoc = new SyntaxStyledDocument();
            // The stored text is set before the listener is attached, so the initial load never
            // marks the file outdated.
            newDoc.setText(read());
            newDoc.addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    edited();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    edited();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    // attribute changes do not change the text
                }
            });
            doc = newDoc;
        }
        return doc;
    }

    private void edited() {
        // Only the first edit of a clean file goes to the edit listener. Later edits, or edits
        // made when no listener is set, just set the flag, and edits made during a revert are
        // ignored.
        if (!loading && !outdated && editListener != null) {
            editListener.run();
        } else if (!loading) {
            outdated = true;
        }
    }

    /**
     * @return true if the document has unsaved changes
     */
    public boolean isOutdated() {
        return outdated;
    }

    /**
     * @param outdated whether the document has unsaved changes
     */
    void setOutdated(boolean outdated) {
        this.outdated = outdated;
    }

    /**
     * @param listener called when the text is edited while not outdated
     */
    void setEditListener(Runnable listener) {
        this.editListener = listener;
    }

    /**
     * @return the editor configuration
     */
    public ConfigModel getConfig() {
        return config;
    }

    /**
     * @param config the editor configuration
     */
    public void setConfig(ConfigModel config) {
        this.config = config;
    }

    /**
     * Stores the document's text.
     * @throws IOException if it cannot be written
     */
    void save() throws IOException {
        write(getDoc().getText());
        // Only the flag is cleared here and no listener is told, which is why DesktopModel.save
        // follows this call with files.changed.
        outdated = false;
    }

    /**
     * Reads the stored text back into the document.
     * @throws IOException if it cannot be read
     */
    void revert() throws IOException {
        SyntaxStyledDocument document = getDoc();
        String text = read();
        // The text is read before loading is set, so a failed read leaves both the document and
        // the outdated flag untouched.
        loading = true;
        try {
            document.setText(text);
        } finally {
            loading = false;
        }
        outdated = false;
    }
}
