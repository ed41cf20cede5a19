package com.mitebex.apex.model;

import java.util.Set;

/**
 * A web credential checked by the application itself, with its history.
 */
public interface NativeCredential extends WebCredential {

    Set<HistoricalCredential> getHistoricalCredentials();
}
