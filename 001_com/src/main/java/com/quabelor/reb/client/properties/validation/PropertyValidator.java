/*
 * Abstract serializable base that property and value validators extend; it declares no methods of
 * its own.
 */
package com.quabelor.reb.client.properties.validation;

import java.io.Serializable;

/**
 * Base of the validators of properties and their values.
 */
public abstract class PropertyValidator implements Serializable {

    private static final long serialVersionUID = 1L;

    public static boolean z;
}
