/*
 * Turns a phrase into the base file name of its voice recording.
 */
package com.mitebex.apex.services;

/**
 * Resource (voice recording) helpers shared by the messaging services.
 */
public class ResourceServiceImpl {

    /** Longest base file name built from a phrase */
    private static final int MAX_FILE_NAME_LENGTH = 64;

    /**
     * Builds the base file name of the recording of a phrase: every character that is not a letter or a digit becomes
     * an underscore, runs of underscores collapse to one, and the name is cut to {@value #MAX_FILE_NAME_LENGTH}
     * characters. The caller appends the file suffix.
     *
     * @param phrase the recorded phrase
     * @return the base file name, empty for a {@code null} or blank phrase
     */
    public static String buildRecordingFileName(String phrase) {
        if (phrase == null) {
            return "";
        }
        // Each run of non-alphanumeric characters becomes one underscore: "Press 1, now!" becomes
        // "Press_1_now_", keeping an underscore at the end; an empty or blank phrase ends up as
        // "".
        String name = phrase.trim().replaceAll("[^A-Za-z0-9]+", "_");
        if (name.length() > MAX_FILE_NAME_LENGTH) {
            // The cut counts characters, so a 70-character name keeps its first 64, and the result
            // may end in an underscore.
            name = name.substring(0, MAX_FILE_NAME_LENGTH);
        }
        return name;
    }
}
