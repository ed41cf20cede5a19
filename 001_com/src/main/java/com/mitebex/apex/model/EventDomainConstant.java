package com.mitebex.apex.model;

/**
 * A named constant of an event domain.
 */
public interface EventDomainConstant {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getValue();

    void setValue(String value);

    void setEventDomain(EventDomain eventDomain);
}
