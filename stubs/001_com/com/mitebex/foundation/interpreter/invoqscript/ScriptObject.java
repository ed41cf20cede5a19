package com.mitebex.foundation.interpreter.invoqscript;

/**
 * Stand-in for the script language engine (not rebuilt): an object that scripts share under a key.
 */
public interface ScriptObject {
}
