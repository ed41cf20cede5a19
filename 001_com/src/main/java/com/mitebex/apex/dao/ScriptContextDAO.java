/*
 * Declares persistence of script interpreter contexts keyed by a string interpreter id. It covers
 * save or update, read, remove and delete, listing runnable contexts or their ids for an
 * application with an int result cap, fetching several contexts by an id list, listing all
 * persisted ids, and waking up a set of interpreters.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.interpreter.invoqscript.exceptions.ScriptPersistanceException;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Data access for persisted script interpreter contexts.
 */
public interface ScriptContextDAO {

    /**
     * Declares ScriptPersistanceException; saveNotPersistantedScriptContext,
     * getRunableScriptContextIdList, deleteInterpreter and wakeupInterpreters declare no
     * exception.
     */
    void saveOrUpdateScriptContext(InterpreterContext context) throws ScriptPersistanceException;

    void saveNotPersistantedScriptContext(InterpreterContext context);

    InterpreterContext getScriptContext(String interpretorId) throws ScriptPersistanceException;

    /**
     * Returns an InterpreterContext, whereas deleteInterpreter, which takes the same kind of id,
     * returns void.
     */
    InterpreterContext removeScriptContext(String pInterpretorId) throws ScriptPersistanceException;

    List<InterpreterContext> getRunableScriptContextList(String pApplicationId, int pMaxResult) throws ScriptPersistanceException;

    List<InterpreterContext> getInterpreterContexts(List<String> pInterpreterIdList) throws ScriptPersistanceException;

    List<String> getRunableScriptContextIdList(String pApplicationId, int pMaxResult);

    void deleteInterpreter(String interpretorId);

    Collection<String> getAllPersistedInterpreterIDs() throws ScriptPersistanceException;

    void wakeupInterpreters(Set<String> interpreterSet);
}
