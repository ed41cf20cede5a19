/*
 * Turns a delimiter string into a compiled Pattern that matches that delimiter literally, using a
 * fixed set of regex metacharacters held per instance. A single-character delimiter becomes a
 * one-character class, while a longer delimiter has each metacharacter escaped with a backslash in
 * place.
 */
package com.mitebex.apex.component.hub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements a utility that respects the difference between regular delimiters and regular expression delimiters
 */
public class RegexEscapeUtil {

    /**
     * Decoded once at class load. It opens the class that is built for a single-character
     * delimiter that is a metacharacter.
     */
    private static final String classPrefix = unmask("");

    /**
     * Fifteen regex metacharacters, filled in by the constructor and matched by exact
     * one-character string comparison.
     */
    private List<String> keywords = null;

    public RegexEscapeUtil() {
        keywords = new ArrayList();
        keywords.addAll(Arrays.asList("^", "(", ")", "$", "|", "\\", "*", "+", "[", "]", "{", "}", ".", "-", "?"));
    }

    /**
     * Strings are stored masked; each character is XORed with a key that repeats every five characters.
     */
    private static String unmask(String masked) {
        // XOR is its own inverse, so applying the same five-key cycle restores the text; for
        // example, index 7 uses key 71 because 7 % 5 is 2.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Pattern escapeDelimiter(String delimiter) {
        // A null delimiter throws NullPointerException here. An empty one skips to the loop below
        // and compiles an empty pattern.
        if (delimiter.length() == 1) {
            if (keywords.contains(delimiter)) {
                return Pattern.compile(classPrefix + delimiter + "]");
            } else {
                return Pattern.compile("[" + delimiter + "]");
            }
        }

        StringBuffer escaped = new StringBuffer();
        int i = 0;
        // For example, "a.b" becomes a\.b, so the dot matches only a literal dot rather than any
        // character.
        while (i < delimiter.length()) {
            Character c = new Character(delimiter.charAt(i));
            if (keywords.contains(c.toString())) {
                escaped.append("\\" + c.toString());
            } else {
                escaped.append(c);
            }
            i++;
        }
        return Pattern.compile(escaped.toString());
    }
}
