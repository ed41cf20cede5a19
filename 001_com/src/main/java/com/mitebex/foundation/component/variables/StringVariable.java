/*
 * Serializable pair of a variable name and its text value, both null until assigned.
 */
package com.mitebex.foundation.component.variables;

import java.io.Serializable;

/**
 * A named script variable holding text.
 */
public class StringVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
}
