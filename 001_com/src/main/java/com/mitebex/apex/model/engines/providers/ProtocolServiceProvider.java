/*
 * Minimal contract that other models hold protocol providers by: an id and a soft-delete flag
 * setter.
 */
package com.mitebex.apex.model.engines.providers;

/**
 * A service provider at protocol level (for instance an SMTP or push gateway) that user level service providers
 * deliver through.
 */
public interface ProtocolServiceProvider {

    long getId();

    void setIsDeleted(boolean isDeleted);
}
