/*
 * Unchecked subtype of ModelDataException, so catching ModelDataException also catches save and
 * update failures.
 */
package com.mitebex.apex.model.exceptions;

/**
 * Thrown when model data cannot be saved or updated.
 */
public class ModelDataCouldNotSaveOrUpdateException extends ModelDataException {

    private static final long serialVersionUID = 1L;

    public ModelDataCouldNotSaveOrUpdateException(String message) {
        super(message);
    }
}
