package com.mitebex.foundation.interpreter.invoqscript.script;

/**
 * Stand-in for the script language engine (not rebuilt): a compiled script, made from its XML
 * descriptor.
 */
public interface InvoqScript {

    void initialize(String descriptor);

    String getName();
}
