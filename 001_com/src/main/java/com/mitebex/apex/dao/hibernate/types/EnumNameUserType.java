/*
 * Stores an enum property as text and turns stored text back into a constant. Writing always uses
 * name(). Reading trims the text and passes it to toEnum, which accepts either a constant name in
 * any case or a decimal ordinal. Values are treated as immutable, so copies are the same instance
 * and Hibernate detects changes with equals.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type for an enum stored in a character column under the constant's name. A column that holds
 * the constant's ordinal (all digits) is read as well.
 *
 * @param <E> the enum type
 */
public abstract class EnumNameUserType<E extends Enum<E>> implements UserType {

    /**
     * A single VARCHAR column. sqlTypes returns a clone so no caller can change this shared array.
     */
    private static final int[] SQL_TYPES = {Types.VARCHAR};

    private final Class<E> enumClass;

    protected EnumNameUserType(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    public int[] sqlTypes() {
        return SQL_TYPES.clone();
    }

    public Class<E> returnedClass() {
        return enumClass;
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        return x == y || (x != null && x.equals(y));
    }

    public int hashCode(Object x) throws HibernateException {
        return x == null ? 0 : x.hashCode();
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        String text = rs.getString(names[0]);
        // A SQL NULL gives a null property and never reaches toEnum.
        if (rs.wasNull() || text == null) {
            return null;
        }
        // Trimming lets values padded out to a fixed column width match: a stored 'NAME   ' is
        // looked up as 'NAME'.
        return toEnum(text.trim());
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            // cast throws ClassCastException if the property holds a value of another enum class.
            // Null is written as a typed SQL NULL above.
            st.setString(index, enumClass.cast(value).name());
        }
    }

    /**
     * The constant that a stored text names: a constant name (any case) or an ordinal.
     *
     * @throws HibernateException when the text names no constant
     */
    public E toEnum(String text) throws HibernateException {
        E[] constants = enumClass.getEnumConstants();
        // Text made only of digits is taken as an ordinal. With three constants, '2' gives the
        // third and '3' falls through to the exception. An empty string skips this branch, matches
        // no name and also ends in the exception.
        if (text.length() > 0 && text.matches("\\d+")) {
            // Digits beyond the int range, such as '99999999999', make parseInt throw
            // NumberFormatException rather than HibernateException.
            int ordinal = Integer.parseInt(text);
            if (ordinal < constants.length) {
                return constants[ordinal];
            }
        } else {
            for (E constant : constants) {
                // The comparison ignores case, so 'active', 'Active' and 'ACTIVE' all pick the
                // same constant.
                if (constant.name().equalsIgnoreCase(text)) {
                    return constant;
                }
            }
        }
        // Reached for an unknown name or for an ordinal past the last constant. The message shows
        // the trimmed text.
        throw new HibernateException("No " + enumClass.getName() + " constant for stored value '" + text + "'");
    }

    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return original;
    }
}
