/*
 * Gives subclasses keyed logging without each of them holding a logger. Every log call goes
 * through one lazily created LogProxy bound to the runtime class, so a subclass's messages appear
 * under that subclass's logger. Subclasses can also override registerRequired, building the result
 * with createRequiredList, to name the members they need.
 */
package com.mitebex.foundation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import com.mitebex.foundation.log.LogProxy;

/**
 * Base class of the framework objects: keyed logging through a {@link LogProxy} for the
 * concrete class, and the list of required members a subclass registers.
 */
public class FoundationObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; a deserialized object starts with null here and proxy()
     * builds a fresh proxy, which means a logger set through setLogger does not survive
     * serialization.
     */
    private transient LogProxy logProxy;

    public FoundationObject() {
    }

    /**
     * @return the log proxy of this object's class
     */
    private LogProxy proxy() {
        // Created on first use rather than in the constructor, so it is rebuilt after
        // deserialization; getClass() yields the concrete subclass.
        if (logProxy == null) {
            logProxy = new LogProxy(getClass());
        }
        return logProxy;
    }

    public Logger getLogger() {
        return proxy().getLogger();
    }

    public void setLogger(Logger logger) {
        // Replaces the logger of this object's proxy only; other instances of the same class keep
        // theirs.
        proxy().setLogger(logger);
    }

    public String logString(Object key, Object... args) {
        return proxy().logString(key, args);
    }

    public void logError(Object key, Object... args) {
        proxy().logError(key, args);
    }

    public void logWarn(Object key, Object... args) {
        proxy().logWarn(key, args);
    }

    public void logInfo(Object key, Object... args) {
        proxy().logInfo(key, args);
    }

    public void logDebug(Object key, Object... args) {
        proxy().logDebug(key, args);
    }

    public void logTrace(Object key, Object... args) {
        proxy().logTrace(key, args);
    }

    public void logThrowable(Throwable throwable, Object key, Object... args) {
        proxy().logThrowable(throwable, key, args);
    }

    public void logStackTrace(Throwable throwable) {
        proxy().logStackTrace(throwable);
    }

    /**
     * @return the members that must be set before this object is used, or null when there are none
     */
    protected List<Object> registerRequired() {
        // Default of no required members.
        return null;
    }

    protected List<Object> createRequiredList(Object... required) {
        // Wraps the arguments in a new ArrayList, so callers can add to or remove from the result,
        // which the fixed-size list from Arrays.asList alone does not allow.
        return new ArrayList<Object>(Arrays.asList(required));
    }
}
