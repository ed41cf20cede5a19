/*
 * Tags each action with its kind; getName gives the constant's name, e.g. "Bulk".
 */
package com.mitebex.apex.dao.nosql.esclient.core;

/**
 * Kinds of search server actions; tells the client how to read the answer.
 */
public enum ClientOperation {
    Search,
    Index,
    NodesInfo,
    Bulk;

    public static boolean z;

    public String getName() {
        return name();
    }
}
