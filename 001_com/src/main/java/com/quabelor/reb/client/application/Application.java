/*
 * Mutable bean for an application record: owning organization id, name, description, sort order
 * and active flag, with the record id inherited from AbstractModelWithId. New instances from
 * either constructor are active until setActive(false) is called. ApplicationValidator checks its
 * name and description.
 */
package com.quabelor.reb.client.application;

import com.quabelor.reb.helper.AbstractModelWithId;

/**
 * An application of an organization, which groups message panels.
 */
public class Application extends AbstractModelWithId {

    private static final long serialVersionUID = 1L;

    private Long orgId;
    private String name;
    private String description;
    /**
     * This is a plain int, so it is 0 until set and never null.
     */
    private int order;
    /**
     * Both constructors leave this true.
     */
    private boolean active = true;

    public Application() {
    }

    public Application(Long orgId, String name) {
        this.orgId = orgId;
        this.name = name;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
