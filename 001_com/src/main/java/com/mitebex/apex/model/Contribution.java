/*
 * Whether a response counts positively, neutrally or negatively towards a message's outcome.
 */
package com.mitebex.apex.model;

/**
 * How a response counts towards the outcome of a message.
 */
public enum Contribution {
    POSITIVE, NEUTRAL, NEGATIVE
}
