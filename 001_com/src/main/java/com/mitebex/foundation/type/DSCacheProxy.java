package com.mitebex.foundation.type;

/**
 * A cache proxy that stands for an object of the data store; it hands out the object it stands for.
 */
public interface DSCacheProxy {

    /**
     * @return the object this proxy stands for, as the given type
     */
    <T> T getImplementation(Class<T> type);
}
