package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.io.Serializable;

/**
 * Stand-in for the script language engine (not rebuilt): the stored form of a script variable.
 */
public class ScriptVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    public ScriptVariable() {
    }
}
