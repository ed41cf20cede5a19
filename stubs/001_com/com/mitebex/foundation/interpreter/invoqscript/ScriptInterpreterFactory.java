package com.mitebex.foundation.interpreter.invoqscript;

/**
 * Stand-in for the script language engine (not rebuilt): the factory of script interpreters, which
 * also hands out the service that looks shared script objects up by key.
 */
public interface ScriptInterpreterFactory {

    ObjectManualService getObjectManualService();

    /**
     * Looks shared script objects up by key.
     */
    interface ObjectManualService {

        /**
         * @return the script object of the key, or null
         */
        ScriptObject getScriptObject(String key);
    }
}
