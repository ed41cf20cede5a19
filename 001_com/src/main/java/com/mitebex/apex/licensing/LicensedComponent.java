/*
 * Components a licence can grant, each with a fixed numeric id and a flag that marks the two
 * version components. The registry keys licences by these constants, so their declared order is
 * the order in which components are listed.
 */
package com.mitebex.apex.licensing;

/**
 * The components a licence can grant.
 */
public enum LicensedComponent {
    HAS_APPLE_PUSH(0, false),
    HAS_EPIC(1, false),
    NUMBER_OF_EVENT_DOMAINS(2, false),
    NUMBER_OF_LANGUAGES(3, false),
    NUMBER_OF_MOBILE_GATEWAY_USERS(4, false),
    NUMBER_OF_ORGS(5, false),
    NUMBER_OF_SUBSCRIPTION_PANELS(6, false),
    NUMBER_OF_USERS(7, false),
    VERSION_EXPRESS(8, true),
    VERSION_STANDARD(9, true);

    private final int id;
    private final boolean versionComponent;

    LicensedComponent(int id, boolean versionComponent) {
        this.id = id;
        this.versionComponent = versionComponent;
    }

    public int getId() {
        return id;
    }

    /** @return true for the components that name the licensed product version */
    public boolean isVersionComponent() {
        return versionComponent;
    }

    /**
     * True only for the express edition; VERSION_STANDARD gives false.
     */
    public boolean isVersionExpress() {
        return this == VERSION_EXPRESS;
    }
}
