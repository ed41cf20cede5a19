package com.quabelor.reb.client.validation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The ValidationHelper is capable of some basic validation.
 *
 */
public class ValidationHelper {

    /** The consolidated message used by this class. */
    private enum Message {
        UNIQUENES, NUMBER, POSITIVE_NUMBER
    }

    /** The generic messages used in this class, indexed by {@link Message} ordinal */
    private static final String[] MESSAGES = { "", "", "" };


    /**
     * Validate that a string is not empty nor null.
     *
     * @param str
     *            string
     * @return whether the given string is empty or not
     */
    public static boolean isEmpty( String str ) {
        return ( str == null || str.trim().length() == 0 );
    }

    /**
     * Validate that a string matches the regular expression
     *
     * @param str
     *            string
     * @param regex
     *            regex
     * @return whether the given string matches the expression
     */
    public static boolean isMatch(String str, String regex) {
        return str != null && str.matches(regex);
    }

    /**
     * Validates that the given string does not exceed the maximum characters.
     *
     * @param str
     *            string
     * @param maxChar
     *            the maximum length of chars
     * @return whether the given string is longer than the maximum
     */
    public static boolean isExceedMaxChars(String str, int maxChar) {
        return str != null && str.length() > maxChar;
    }

    /**
     * Validate that a string represents only a positive number.
     *
     * @param str
     *            string
     * @return whether the given string is a positive number or not
     */
    public static boolean isPositiveNumber(String str) {
        return !isEmpty(str) && str.matches(MESSAGES[Message.POSITIVE_NUMBER.ordinal()]);
    }

    /**
     * Validate that a string represents a positive number greater than another number
     *
     * @param str
     *            the string to be validated
     * @param numberToMatch
     *            the number that the given string must be greater than
     * @return whether the given string is a positive number greater than the given number
     */
    public static boolean isPositiveNumberGreaterThan(String str, int numberToMatch) {
        boolean match = false;
        if ( str != null && str.matches(MESSAGES[Message.POSITIVE_NUMBER.ordinal()]) ) {
            try {
                if ( Integer.parseInt(str) > numberToMatch ) {
                    match = true;
                }
            } catch ( NumberFormatException e ) {
                return false;
            }
        }
        return match;
    }

    /**
     * Validate that a string represents a number.
     *
     * @param str
     *            string
     * @return whether the given string is a number or not
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches(MESSAGES[Message.NUMBER.ordinal()]);
    }

    /**
     * Validate that a set of strings and their respective id's are all unique.
     *
     * @param strings
     *            a map of strings to their id's
     * @return a validation result for every string, with an error for each duplicate
     */
    public static <T> ValidationResults validateUniqueness(Map<String, T> strings) {
        ValidationResults validationResults = new ValidationResults();
        if (strings != null) {
            Set<String> names = strings.keySet();
            Set<T> seen = new HashSet<T>();
            Set<String> invalidNames = new HashSet<String>();
            Map<T, String> nameForObjectsMap = new HashMap<T, String>();
            for (String name : names) {
                T object = strings.get(name);
                if(seen.contains(object)) {
                    invalidNames.add(nameForObjectsMap.get(object));
                    invalidNames.add(name);
                } else {
                    nameForObjectsMap.put(object, name);
                    seen.add(object);
                }
            }
            for(String name : names) {
                ValidationResult result = new ValidationResult(name);
                if (invalidNames.contains(name)) {
                    result.addErrorMessage(MESSAGES[Message.UNIQUENES.ordinal()]);
                } else {
                    result.addSuccessMessage("");
                }
                validationResults.addResult(result);
            }
        }
        return validationResults;
    }
}
