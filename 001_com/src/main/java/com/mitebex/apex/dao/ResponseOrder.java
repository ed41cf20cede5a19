package com.mitebex.apex.dao;

/**
 * Order in which a person's active notifications are listed; its text is appended to the
 * notification query.
 */
public enum ResponseOrder {
}
