package com.mitebex.apex.component.broker.process.scriptObjects;

import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;

/**
 * The script object that stands for an event in the scripts of its process. The notification service looks it up
 * among the shared script objects of the event's main process.
 */
public interface EventScriptObject extends ScriptObject {
}
