/*
 * Pairs a column kind with the header text that names the column. Both fields are final and are
 * set only by the constructor, and the class exposes them through getters alone. The kind object
 * itself can still change if its own class allows it.
 */
package com.mitebex.apex.services.userimport;

/**
 * A column header of a user import file. The description is the text of the header row that names the column; an
 * {@link ImportEntryMap} keys its values by it.
 */
public class ImportHeader {

    /**
     * The kind of a column. A static kind always has the same header text, its external form.
     */
    public interface HeaderType {

        /**
         * @return {@code true} if the column of this kind always has the header text {@link #getExternalForm()}
         */
        boolean isStaticType();

        /**
         * @return the header text of a static column kind
         */
        String getExternalForm();
    }

    /**
     * Stored exactly as passed, including null, because the constructor does not check it.
     */
    private final HeaderType type;
    /**
     * Nothing here checks that a static kind's description matches getExternalForm().
     */
    private final String description;

    /**
     * @param type the kind of the column
     * @param description the header text that names the column
     */
    public ImportHeader(HeaderType type, String description) {
        this.type = type;
        this.description = description;
    }

    public HeaderType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
