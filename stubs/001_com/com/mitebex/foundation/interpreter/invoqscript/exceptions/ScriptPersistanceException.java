package com.mitebex.foundation.interpreter.invoqscript.exceptions;

/**
 * Stand-in for the script language engine (not rebuilt): thrown when a script context cannot be
 * stored or found. Unchecked.
 */
public class ScriptPersistanceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ScriptPersistanceException(String message) {
        super(message);
    }
}
