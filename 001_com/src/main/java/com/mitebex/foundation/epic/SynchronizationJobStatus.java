/*
 * Status values of a synchronisation upload job; FILE_UPLOADED is the only one.
 */
package com.mitebex.foundation.epic;

/**
 * States of a data synchronisation upload job.
 */
public enum SynchronizationJobStatus {
    FILE_UPLOADED
}
