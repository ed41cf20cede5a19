package com.mitebex.apex.toolkit.scriptide.util;

/**
 * Lets a long-running task report its progress and learn whether it was cancelled.
 */
public interface ProgressCallback {

    /**
     * @return true if the user cancelled the task
     */
    boolean isCanceled();

    /**
     * Shows a progress note.
     * @param note the note
     */
    void setNote(String note);
}
