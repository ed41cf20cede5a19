/*
 * Lists the two kinds of date rule: explicit ranges and repeating patterns.
 */
package com.mitebex.apex.model.time;

/**
 * Kinds of date rule.
 */
public enum DateRuleType {
    RANGES,
    REPEATINGPATTERN;
}
