/*
 * Collects ValidationResult entries in the order they are added, can merge in another collection,
 * and answers whether any entry is an error.
 */
package com.quabelor.reb.client.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of validating an object: one ValidationResult per field or rule checked.
 */
public class ValidationResults implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final List<ValidationResult> results = new ArrayList<ValidationResult>();

    public ValidationResults() {
    }

    public void addResult(ValidationResult result) {
        // Null results are dropped without notice, so entries added here are never null and
        // hasErrors can call isError on each.
        if (result != null) {
            results.add(result);
        }
    }

    public void addResults(ValidationResults other) {
        if (other != null) {
            // Copies the other collection's entries as they are now; results added to it later do
            // not appear here.
            results.addAll(other.results);
        }
    }

    public List<ValidationResult> getResults() {
        return results;
    }

    /** @return true when a result is an error */
    public boolean hasErrors() {
        // Stops at the first error found; an empty collection has no errors.
        for (ValidationResult r : results) {
            if (r.isError()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
