/*
 * Reads the version from the manifest of the jar holding this class through the Package API,
 * returning an empty string rather than null when none is recorded.
 */
package com.mitebex.foundation.log;

/**
 * Version of the running software, taken from the Implementation-Version of the jar manifest.
 */
public class VersionInformation {

    public VersionInformation() {
    }

    /**
     * @return the implementation version, or an empty string when the classes do not come from a versioned jar
     */
    public String getVersionString() {
        Package pkg = VersionInformation.class.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null ? "" : version;
    }
}
