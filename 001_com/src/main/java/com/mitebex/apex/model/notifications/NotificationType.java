/*
 * Names the two roles a notification can have in its event, and checks whether a string is one of
 * them without throwing.
 */
package com.mitebex.apex.model.notifications;

/**
 * Role of a notification in its event: the notice sent when the event
 * starts (initiation) or ends (conclusion).
 */
public enum NotificationType {
    INITIATION, CONCLUSION;

    /**
     * @param typeName a name to check, may be null
     * @return true when it is the exact name of a notification type
     */
    public static boolean isValidNotificationType(String typeName) {
        // Null and unknown names give false, where valueOf would throw. The match is exact and
        // case-sensitive, so "initiation" is rejected.
        if (typeName == null) {
            return false;
        }
        for (NotificationType type : values()) {
            if (type.name().equals(typeName)) {
                return true;
            }
        }
        return false;
    }
}
