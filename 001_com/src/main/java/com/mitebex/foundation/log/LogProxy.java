/*
 * Turns a message key plus arguments into text and writes it to a log4j Logger at a chosen level.
 * Every level method funnels into log, which returns early for a disabled level, picks the
 * throwable to attach, and calls format. format asks patternOf for the key's pattern and fills it
 * with MessageFormat. When there is no pattern, or the pattern is malformed, it falls back to
 * plain text. The logger can be replaced at any time, and format is static, so it also works
 * without an instance.
 */
package com.mitebex.foundation.log;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Writes keyed log messages to the log4j logger of a class. A key is a log-message constant
 * (an enum with getLogMessage(), or any object whose toString() is the pattern); its pattern is
 * filled with the arguments by {@link MessageFormat}.
 */
public class LogProxy {

    private Logger logger;

    public LogProxy(Class<?> owner) {
        this(Logger.getLogger(owner));
    }

    public LogProxy(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * @return the message of the key, filled with the arguments
     */
    public String logString(Object key, Object... args) {
        return format(key, args);
    }

    public void logError(Object key, Object... args) {
        log(Level.ERROR, null, key, args);
    }

    public void logWarn(Object key, Object... args) {
        log(Level.WARN, null, key, args);
    }

    public void logInfo(Object key, Object... args) {
        log(Level.INFO, null, key, args);
    }

    public void logDebug(Object key, Object... args) {
        log(Level.DEBUG, null, key, args);
    }

    public void logTrace(Object key, Object... args) {
        log(Level.TRACE, null, key, args);
    }

    /**
     * Logs the message of the key as an error, with the stack trace of the throwable.
     */
    public void logThrowable(Throwable throwable, Object key, Object... args) {
        log(Level.ERROR, throwable, key, args);
    }

    /**
     * Logs a throwable with its stack trace as an error.
     */
    public void logStackTrace(Throwable throwable) {
        logger.error(String.valueOf(throwable), throwable);
    }

    private void log(Level level, Throwable throwable, Object key, Object[] args) {
        // Checked before formatting, so a disabled level costs no reflection and no MessageFormat
        // work.
        if (!logger.isEnabledFor(level)) {
            return;
        }
        Throwable cause = throwable;
        // With no explicit throwable, a Throwable passed as the last argument becomes the logged
        // cause, so logError(KEY, id, e) prints e's stack trace; it stays in args as well and is
        // formatted into the text wherever the pattern refers to its index.
        if (cause == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
        }
        logger.log(level, format(key, args), cause);
    }

    /**
     * Builds the text of a keyed message.
     */
    public static String format(Object key, Object... args) {
        String pattern = patternOf(key);
        boolean hasArgs = args != null && args.length > 0;
        // No usable pattern (a null key, an empty String key, or getLogMessage returning null or
        // empty text): the key's name or text is used with the argument list appended. For
        // example, key MY_KEY with args 5 and "x" gives "MY_KEY [5, x]".
        if (pattern.length() == 0) {
            String name = (key instanceof Enum) ? ((Enum<?>) key).name() : String.valueOf(key);
            return hasArgs ? name + " " + Arrays.asList(args) : name;
        }
        // Without arguments the pattern is returned untouched, so placeholders such as {0} and
        // quote characters appear literally.
        if (!hasArgs) {
            return pattern;
        }
        // MessageFormat.format("Sent {0} of {1}", 3, 5) gives "Sent 3 of 5". A malformed pattern,
        // such as one with an unclosed brace, throws IllegalArgumentException, and the message is
        // kept as the raw pattern plus the argument list.
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            return pattern + " " + Arrays.asList(args);
        }
    }

    private static String patternOf(Object key) {
        if (key == null) {
            return "";
        }
        if (key instanceof String) {
            return (String) key;
        }
        // Calls the key's public getLogMessage when its class has one. When it has none, or the
        // call fails, the key's toString becomes the pattern, which for a plain enum is its
        // constant name.
        try {
            Method method = key.getClass().getMethod("getLogMessage");
            Object message = method.invoke(key);
            return message == null ? "" : message.toString();
        } catch (NoSuchMethodException e) {
            return String.valueOf(key);
        } catch (Exception e) {
            return String.valueOf(key);
        }
    }
}
