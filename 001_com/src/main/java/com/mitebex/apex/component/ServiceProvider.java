/*
 * Minimal contract for a delivery provider: a numeric id and a name.
 */
package com.mitebex.apex.component;

/**
 * A service provider that a device engine uses to deliver messages
 * (a paging carrier, an SMS gateway, a push service, ...).
 */
public interface ServiceProvider {

    long getId();

    String getName();
}
