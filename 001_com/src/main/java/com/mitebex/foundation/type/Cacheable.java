package com.mitebex.foundation.type;

/**
 * Marks a class whose objects may be kept in a cache.
 */
public interface Cacheable {
}
