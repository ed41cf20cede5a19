/*
 * Serializable bean naming one resource to synchronize by its domain, identifier and set type. The
 * no-argument constructor sets nothing, so every field is null until its setter is called.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.model.resource.ResourceSetType;

import java.io.Serializable;

/**
 * One resource (recording) that the nodes are to synchronize: its domain, its identifier (file name) and the type of
 * the set it belongs to.
 */
public class SynchResourceMessageItem implements Serializable {

    /**
     * Explicit serial version, so the item serializes in a fixed form together with the list of a
     * SynchResourceMessage.
     */
    private static final long serialVersionUID = 1L;

    private String domain;
    private String itemIdentifier;
    private ResourceSetType setType;

    public SynchResourceMessageItem() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public void setItemIdentifier(String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public ResourceSetType getSetType() {
        return setType;
    }

    public void setSetType(ResourceSetType setType) {
        this.setType = setType;
    }
}
