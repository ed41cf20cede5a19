package com.mitebex.foundation.interpreter.invoqscript.persistance;

import java.io.Serializable;

/**
 * Stand-in for the script language engine (not rebuilt): the identity of a stored script object,
 * its key and its name.
 */
public class ScriptObjectId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String objectKey;
    private final String name;

    public ScriptObjectId(String objectKey, String name) {
        this.objectKey = objectKey;
        this.name = name;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getName() {
        return name;
    }
}
