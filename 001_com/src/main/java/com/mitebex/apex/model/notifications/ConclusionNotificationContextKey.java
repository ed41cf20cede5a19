/*
 * Carries the four values needed to find a conclusion notification's interaction context. isValid
 * tells whether all four are usable; a key made with the no-argument constructor stays invalid
 * until every setter has been called with a proper value.
 */
package com.mitebex.apex.model.notifications;

import java.io.Serializable;

/**
 * The keys that locate the interaction context of a conclusion notification: the script object of its process and
 * the script package version the process runs.
 */
public class ConclusionNotificationContextKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scriptObjectKey;
    private String scriptObjectName;
    private long scriptPackageVersionId;
    private long processId;

    public ConclusionNotificationContextKey() {
    }

    /**
     * Stores the values unchecked; call isValid to learn whether they form a usable key.
     */
    public ConclusionNotificationContextKey(String scriptObjectKey, String scriptObjectName,
            long scriptPackageVersionId, long processId) {
        this.scriptObjectKey = scriptObjectKey;
        this.scriptObjectName = scriptObjectName;
        this.scriptPackageVersionId = scriptPackageVersionId;
        this.processId = processId;
    }

    /**
     * @return {@code true} if every key is set
     */
    public boolean isValid() {
        // Strings must be non-null with at least one character and both ids strictly positive; for
        // example key "a", name "b", version 7 and process 0 fails only on the process id. A
        // string of spaces still passes, since only length is checked.
        return scriptObjectKey != null && scriptObjectKey.length() > 0
                && scriptObjectName != null && scriptObjectName.length() > 0
                && scriptPackageVersionId > 0 && processId > 0;
    }

    public String getScriptObjectKey() {
        return scriptObjectKey;
    }

    public void setScriptObjectKey(String scriptObjectKey) {
        this.scriptObjectKey = scriptObjectKey;
    }

    public String getScriptObjectName() {
        return scriptObjectName;
    }

    public void setScriptObjectName(String scriptObjectName) {
        this.scriptObjectName = scriptObjectName;
    }

    public long getScriptPackageVersionId() {
        return scriptPackageVersionId;
    }

    public void setScriptPackageVersionId(long scriptPackageVersionId) {
        this.scriptPackageVersionId = scriptPackageVersionId;
    }

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }
}
