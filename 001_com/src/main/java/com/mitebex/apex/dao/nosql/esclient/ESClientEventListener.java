/*
 * AbstractESClient implements this to put the reported server on hold.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * Told when the client cannot reach a search server.
 */
public interface ESClientEventListener {

    void onESConnectionFailure(ESConnectionFailureEvent event);
}
