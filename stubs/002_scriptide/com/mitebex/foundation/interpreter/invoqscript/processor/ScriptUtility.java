/*
 * Stand-in for the script utilities of the script language library (not rebuilt here): splits a
 * script's source into its lines.
 */
package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers for script sources.
 */
public class ScriptUtility {

    /**
     * Splits a source into its lines (without line ends); element i is line i + 1.
     * @param source the source
     * @return the lines
     */
    public ArrayList<String> scriptStringToArray(String source) {
        if (source == null || source.length() == 0) {
            return new ArrayList<String>();
        }
        String text = source.endsWith("\n") ? source.substring(0, source.length() - 1) : source;
        return new ArrayList<String>(Arrays.asList(text.split("\r\n|\r|\n", -1)));
    }
}
