package com.mitebex.foundation.interpreter.invoqscript.script;

import java.io.Serializable;

/**
 * Stand-in for the script language engine (not rebuilt): keeps the script's XML descriptor;
 * nothing is compiled, and the script has no name of its own.
 */
public class InvoqScriptImpl implements InvoqScript, Serializable {

    private static final long serialVersionUID = 1L;

    private String descriptor;

    public InvoqScriptImpl() {
    }

    public void initialize(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        return null;
    }
}
