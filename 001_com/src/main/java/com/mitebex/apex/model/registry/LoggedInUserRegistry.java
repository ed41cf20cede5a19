package com.mitebex.apex.model.registry;

/**
 * Gives the id of the user logged in for the current request or job.
 */
public interface LoggedInUserRegistry {

    /**
     * @return the id of the logged in user, or <code>null</code> when no user is logged in
     */
    Long getLoggedInUserId();
}
