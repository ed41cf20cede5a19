/*
 * Three priority levels, declared low to high; getName returns the constant name, which valueOf
 * accepts.
 */
package com.mitebex.foundation.type;

/**
 * Priority of an event or a message.
 */
public enum Priority {
    LOW, MEDIUM, HIGH;

    /**
     * @return the name that {@link #valueOf(String)} accepts
     */
    public String getName() {
        return name();
    }
}
