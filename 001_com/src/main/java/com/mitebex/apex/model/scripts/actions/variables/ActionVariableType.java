/*
 * Declares an enum with no constants, so null is the only value a variable of this type can hold.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * Kinds of action variable.
 */
public enum ActionVariableType {
    ;
}
