/*
 * Tracks the files open on the desktop and which one is selected, delegating storage, selection
 * and listener notification to a SelectableList. Scripts are opened through add, which reuses a
 * file that is already open. Every change to a file's saved state (save, revert, setOutdated) is
 * followed by files.changed so that listeners can refresh. The edit listener installed by add
 * sends a file's first edit back through setOutdated, so that change is announced as well. Script
 * lookups compare by reference.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableList;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The files open on the desktop and the selected (front) one.
 */
public class DesktopModel {

    private final SelectableList<DesktopFile> files = new SelectableList<DesktopFile>(false);

    /**
     * @param listener told about added, removed, changed and selected files
     */
    public void addSelectableListListener(SelectableListListener<DesktopFile> listener) {
        files.addSelectableListListener(listener);
    }

    /**
     * @param listener listener to remove
     */
    public void removeSelectableListListener(SelectableListListener<DesktopFile> listener) {
        files.removeSelectableListListener(listener);
    }

    /** @return true if a file is selected */
    public boolean hasSelection() {
        return files.hasSelection();
    }

    /** @return the selected file */
    public DesktopFile getSelection() {
        return files.getSelection();
    }

    /** @return the open files */
    public Enumeration<DesktopFile> getFiles() {
        return files.getItems();
    }

    /** @return number of open files */
    public int getNumFiles() {
        return files.getNumItems();
    }

    /**
     * @param i index
     * @return the open file at the index
     */
    public DesktopFile getFile(int i) {
        return files.getItem(i);
    }

    /** @param f file to select */
    public void select(DesktopFile f) {
        files.select(f);
    }

    /** Clears the selection. */
    public void clearSelection() {
        files.clearSelection();
    }

    /**
     * Opens a script (or returns the file it is already open in).
     * @param script the script
     * @return its desktop file
     */
    public DesktopFile add(WSScript script) {
        Validator.nonnull(script);
        // At most one desktop file exists per script: a file that is already open is returned
        // instead of opening a second one.
        DesktopFile file = find(script);
        if (file == null) {
            final DesktopScriptFile newFile = new DesktopScriptFile(script);
            // On the first edit of the clean file, this marks it outdated through the model so
            // that listeners receive a change event; DesktopFile holds no reference to the list,
            // so the notification must come from here.
            newFile.setEditListener(new Runnable() {
                @Override
                public void run() {
                    setOutdated(newFile, true);
                }
            });
            files.add(newFile);
            file = newFile;
        }
        return file;
    }

    /**
     * Saves a file.
     * @param f the file
     * @throws IOException if it cannot be written
     */
    public void save(DesktopFile f) throws IOException {
        Validator.nonnull(f);
        f.save();
        // DesktopFile.save clears the outdated flag without notifying anyone, so the change event
        // is raised here, and only after the write succeeds.
        files.changed(f);
    }

    /**
     * Reloads a file, dropping its changes.
     * @param f the file
     * @throws IOException if it cannot be read
     */
    public void revert(DesktopFile f) throws IOException {
        Validator.nonnull(f);
        f.revert();
        // As with save, the change event fires only if revert did not throw.
        files.changed(f);
    }

    /** @param f file to close */
    public void remove(DesktopFile f) {
        files.remove(f);
    }

    /** @return true if any open file has unsaved changes */
    public boolean containsOutdated() {
        for (Enumeration<DesktopFile> e = files.getItems(); e.hasMoreElements();) {
            if (e.nextElement().isOutdated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param scripts some scripts
     * @return true if one of them is open with unsaved changes
     */
    public boolean containsOutdated(Enumeration<WSScript> scripts) {
        // This consumes the given enumeration, and scripts that are not open are skipped.
        while (scripts.hasMoreElements()) {
            DesktopFile f = find(scripts.nextElement());
            if (f != null && f.isOutdated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param f a file
     * @param outdated whether it has unsaved changes
     */
    public void setOutdated(DesktopFile f, boolean outdated) {
        Validator.nonnull(f);
        f.setOutdated(outdated);
        files.changed(f);
    }

    /**
     * @param script a script
     * @return true if it is open
     */
    public boolean contains(WSScript script) {
        return find(script) != null;
    }

    /**
     * @param script a script
     * @return the file it is open in, or null
     */
    public DesktopFile find(WSScript script) {
        for (Enumeration<DesktopFile> e = files.getItems(); e.hasMoreElements();) {
            DesktopFile f = e.nextElement();
            // Matches by reference, so a different WSScript object for the same script is not
            // found; only DesktopScriptFile entries are considered.
            if (f instanceof DesktopScriptFile && ((DesktopScriptFile) f).getScript() == script) {
                return f;
            }
        }
        return null;
    }
}
