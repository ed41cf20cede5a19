/*
 * An object that carries a nullable Long recording its last change from the web.
 */
package com.mitebex.apex.model;

/**
 * An object whose last change from the web is recorded.
 */
public interface AuditableModelObject {

    Long getWebUpdated();

    void setWebUpdated(Long webUpdated);
}
