/*
 * Declares a response choice for an enhanced message: name, description, an integer phone menu
 * choice, and whether choosing it counts towards fill.
 */
package com.mitebex.apex.model.messaging;

/**
 * A response the recipients of an enhanced message can give.
 */
public interface EnhancedMessageResponse {

    long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    int getPhoneMenuChoice();

    void setPhoneMenuChoice(int phoneMenuChoice);

    /**
     * @return true when giving this response counts towards filling the message
     */
    boolean isAffectsFill();

    void setAffectsFill(boolean affectsFill);
}
