package com.mitebex.foundation.interpreter.invoqscript.persistance;

import java.io.Serializable;

/**
 * Stand-in for the script language engine (not rebuilt): the stored form of a script object.
 */
public class ScriptObjectProxy implements Serializable {

    private static final long serialVersionUID = 1L;

    public ScriptObjectProxy() {
    }
}
