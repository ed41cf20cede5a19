/*
 * Enum type of an ImportJob's state, held in its state field.
 */
package com.mitebex.apex.model.dataimport;

/**
 * States of an import job.
 */
public enum JobState {
    ;
}
