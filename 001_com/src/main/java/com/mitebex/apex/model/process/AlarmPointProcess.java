/*
 * Describes a script process by its id and two sets of script object keys. One set holds the
 * objects that belong to this process alone, the other those it shares with others.
 */
package com.mitebex.apex.model.process;

import java.util.Set;

/**
 * A script process run for an event or a notification, with the keys of the script objects it uses.
 */
public interface AlarmPointProcess {

    long getId();

    /**
     * @return the keys of the script objects that belong to this process only
     */
    Set<String> getOwnedScriptObjectKeys();

    /**
     * @return the keys of the script objects this process shares with other processes
     */
    Set<String> getSharedScriptObjectKeys();
}
