/*
 * Immutable name-and-group pair made through triggerKey, with value equality so it can serve as a
 * key in maps and sets.
 */
package com.mitebex.apex.component.scheduling.quartz;

/**
 * Identifies a trigger by its name and group (usable as a map key).
 */
public final class TriggerKey {

    private final String name;
    private final String group;

    private TriggerKey(String name, String group) {
        this.name = name;
        this.group = group;
    }

    public static TriggerKey triggerKey(String name, String group) {
        return new TriggerKey(name, group);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TriggerKey)) {
            return false;
        }
        TriggerKey other = (TriggerKey) obj;
        // A null name or group equals only null in the same field of the other key.
        return (name == null ? other.name == null : name.equals(other.name))
                && (group == null ? other.group == null : group.equals(other.group));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same name and group always give the same hash, and each null
        // field counts as 0.
        return 31 * (name == null ? 0 : name.hashCode()) + (group == null ? 0 : group.hashCode());
    }

    @Override
    public String toString() {
        // The group comes first; for example, group "APE_SYSTEM_JOBS" and name "x" give
        // "APE_SYSTEM_JOBS.x", and null fields print as "null".
        return group + "." + name;
    }
}
