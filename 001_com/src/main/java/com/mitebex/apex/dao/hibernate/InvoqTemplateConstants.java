/*
 * Holds the id, kept as a String, of the organization whose script packages serve as templates;
 * the private constructor prevents instances.
 */
package com.mitebex.apex.dao.hibernate;

/**
 * Constants of the template script packages: the packages that new organizations' script packages are copied from
 * are kept in the default organization.
 */
public final class InvoqTemplateConstants {

    /** Id of the organization that holds the template script packages (the default organization), as text. */
    public static final String TEMPLATE_ORGANIZATION_ID = "1";

    private InvoqTemplateConstants() {
    }
}
