/*
 * Hands SessionType to EnumNameUserType, which writes name() and reads trimmed text back into the
 * constant.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.SessionType;

/**
 * Hibernate type for {@link SessionType} (the type of a contact session), stored under the constant's name.
 */
public class SessionTypeUserType extends EnumNameUserType<SessionType> {

    public SessionTypeUserType() {
        super(SessionType.class);
    }
}
