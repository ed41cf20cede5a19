package com.quabelor.reb.client.common;

/**
 * A page of report rows.
 */
public interface Page {
}
