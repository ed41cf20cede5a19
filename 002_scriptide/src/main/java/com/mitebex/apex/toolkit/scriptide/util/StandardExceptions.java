package com.mitebex.apex.toolkit.scriptide.util;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * 
 * Generates new exceptions based on error keys.
 */
public class StandardExceptions {

    /**
     * Generates a new exception of the given type with the
     * given error message key and formatting arguments.
     * 
     * @param cls  exception type to report
     * @param errorKey  key for error message to format
     * @param args  optional formatting arguments
     */
    public static <T> T newInstance(Class<T> cls, String errorKey, Object... args) {
        try {
            if (errorKey == null) {
                return cls.newInstance();
            } else {
                return cls.getConstructor(new Class[] { String.class }).
                    newInstance(MessageFormat.format(Localization.getErrorMessage(errorKey), args));
            }
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(MessageFormat.format(
                Localization.getErrorMessage(StandardExceptions.errorKey), e.getMessage()));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(MessageFormat.format(
                Localization.getErrorMessage(StandardExceptions.errorKey), e.getMessage()));
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(MessageFormat.format(
                Localization.getErrorMessage(StandardExceptions.errorKey), e.getMessage()));
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(MessageFormat.format(
                Localization.getErrorMessage(StandardExceptions.errorKey), e.getMessage()));
        }
    }

    /**
     * Unmasks a string stored XOR-masked in the class file.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 116; break;
                case 1: mask = 9; break;
                case 2: mask = 85; break;
                case 3: mask = 86; break;
                default: mask = 111; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String errorKey = decode("");
}
