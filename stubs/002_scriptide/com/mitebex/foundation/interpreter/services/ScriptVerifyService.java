/*
 * Stand-in for the script verifier of the script language library (not rebuilt here): the service that
 * checks a script's syntax before it is marked validated.
 */
package com.mitebex.foundation.interpreter.services;

/**
 * Checks the source of a script.
 */
public interface ScriptVerifyService {

    /**
     * Verifies a script; returns normally if it is acceptable.
     * @param script the source code
     * @throws Exception with a message saying what is wrong
     */
    void verify(String script) throws Exception;
}
