/*
 * Checks the form of a phone number: the separators are removed first, and the remaining text must
 * then match one of two whole-string patterns. Example: "+1 (234) 567-8901" becomes
 * "+12345678901", a '+', a non-zero digit and ten more digits, so it passes the country-code
 * check.
 */
package com.mitebex.apex.services;

import java.util.regex.Pattern;

/**
 * Checks the form of text phone numbers. Spaces, dashes, dots and parentheses between the digits are allowed; a
 * number carries between 7 and 15 digits (the ITU-T E.164 maximum).
 */
public class PhoneNumberValidator {

    /** Characters that may separate the digit groups of a number */
    private static final Pattern SEPARATORS = Pattern.compile("[\\s\\-.()]");

    /** A number with its country calling code: a leading '+', and no leading zero */
    private static final Pattern WITH_COUNTRY_CODE = Pattern.compile("\\+[1-9][0-9]{6,14}");

    /** A number without a country calling code: digits only */
    private static final Pattern WITHOUT_COUNTRY_CODE = Pattern.compile("[0-9]{7,15}");

    public PhoneNumberValidator() {
    }

    /**
     * @param number the number to check
     * @return {@code true} if the number starts with '+' and a country calling code
     */
    public boolean validateTextPhoneNumberWithCountryCode(String number) {
        return matches(WITH_COUNTRY_CODE, number);
    }

    /**
     * @param number the number to check
     * @return {@code true} if the number is made of digits only, without a country calling code
     */
    public boolean validateTextPhoneNumberWithoutCountryCode(String number) {
        return matches(WITHOUT_COUNTRY_CODE, number);
    }

    private static boolean matches(Pattern pattern, String number) {
        if (number == null) {
            return false;
        }
        // trim removes the outer whitespace and the character class removes the inner separators;
        // '+' is kept, so a number with '+' never passes the check without country code.
        String digits = SEPARATORS.matcher(number.trim()).replaceAll("");
        // matches() needs the whole string to match, so letters or extra symbols fail; "0123 456
        // 789" becomes ten digits and passes the check without country code.
        return pattern.matcher(digits).matches();
    }
}
