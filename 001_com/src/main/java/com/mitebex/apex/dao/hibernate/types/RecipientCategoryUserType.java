/*
 * Connects RecipientCategory to EnumNameUserType. Null properties are written as SQL NULL and read
 * back as null.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.RecipientCategory;

/**
 * Hibernate type for {@link RecipientCategory} (a recipient's category), stored under the constant's name.
 */
public class RecipientCategoryUserType extends EnumNameUserType<RecipientCategory> {

    public RecipientCategoryUserType() {
        super(RecipientCategory.class);
    }
}
