/*
 * Drawing shapes; diamond is the only one declared.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * Shapes actions are drawn with.
 */
public enum ActionShape {
    DIAMOND;
}
