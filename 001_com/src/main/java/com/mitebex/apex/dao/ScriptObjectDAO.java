package com.mitebex.apex.dao;

import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;

/**
 * Storage of the persisted script objects.
 */
public interface ScriptObjectDAO {

    /**
     * @param id the key and name of the script object
     * @return the proxy of the stored script object, or {@code null}
     */
    ScriptObjectProxy getScriptObjectProxy(ScriptObjectId id);
}
