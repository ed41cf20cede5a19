/*
 * Maps a GwtFriendlyUuid property to one numeric column for Hibernate. On read the column comes
 * back as a BigDecimal, is cut to a BigInteger, and GwtFriendlyUuidServerSideHelper turns it into
 * a lowercase hex string padded to 32 digits. On write the same helper parses the UUID string back
 * into a number, and SQL NULL maps to null both ways.
 */
package com.quabelor.reb.services.hibernate.types;

import com.mitebex.apex.dao.hibernate.types.AbstractBaseImmutableUserType;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;

/**
 * Hibernate user type implementation for mapping UUIDs to numeric fields in a database.
 * This implementation stores the UUID as a large decimal.
 */
public class UuidAsNumberUserType extends AbstractBaseImmutableUserType {
    private static final String INVALID_TYPE_MESSAGE = "";
    private static final int FIELD_TYPE = Types.BIGINT;

    public UuidAsNumberUserType() {
        super(GwtFriendlyUuid.class);
    }

    @Override
    public int[] sqlTypes() {
        return new int[] {FIELD_TYPE};
    }

    @Override
    public GwtFriendlyUuid nullSafeGet(final ResultSet aResultSet, final String[] aNamesArray, final Object aObject)
        throws HibernateException, SQLException {

        GwtFriendlyUuid result = null;
        // Only the first column name is read. Both wasNull and the null check lead to a null
        // result rather than a conversion.
        final BigDecimal fieldResult = aResultSet.getBigDecimal(aNamesArray[0]);
        if (!aResultSet.wasNull() && fieldResult != null) {
            // toBigInteger drops any fractional part. The helper throws IllegalArgumentException
            // when the hex form is longer than 32 digits.
            result = GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid(fieldResult
                .toBigInteger());
        }
        return result;
    }

    @Override
    public void nullSafeSet(final PreparedStatement aPreparedStatement, final Object aObject, final int aIndexInt)
        throws HibernateException, SQLException {
        // A non-null value of another type is rejected before anything is bound.
        if (aObject != null && !(aObject instanceof GwtFriendlyUuid)) {
            throw new IllegalArgumentException(INVALID_TYPE_MESSAGE);
        }

        if (aObject == null) {
            aPreparedStatement.setNull(aIndexInt, FIELD_TYPE);
        } else {
            final GwtFriendlyUuid uuid = (GwtFriendlyUuid) aObject;

            // Reverses nullSafeGet: dashes are stripped, the string is parsed as base 16, and the
            // result is wrapped as a BigDecimal.
            aPreparedStatement.setBigDecimal(aIndexInt, new BigDecimal(GwtFriendlyUuidServerSideHelper
                .convertToBigInteger(uuid)));
        }
    }
}
