/*
 * Lists what a client needs to send one request: the path under the server URL, the method, body,
 * headers and how to read the answer.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.mitebex.apex.dao.nosql.esclient.core.ClientOperation;
import java.util.Map;

/**
 * One request to the search server: where it goes, how it is sent and what it carries.
 */
public interface Action {

    String getURI();

    String getRestMethodName();

    Object getData();

    Map<String, Object> getHeaders();

    ClientOperation getOperation();

    String getName();
}
