/*
 * Serializable pair of a variable name and a list of texts; the list starts empty rather than
 * null.
 */
package com.mitebex.foundation.component.variables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named script variable holding a list of texts.
 */
public class ListVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<String> values = new ArrayList<String>();
}
