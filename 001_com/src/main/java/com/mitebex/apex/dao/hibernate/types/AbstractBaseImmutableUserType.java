/*
 * Implements the parts of Hibernate's UserType contract that follow from a value being immutable.
 * Subclasses supply only the column types and the JDBC read and write. Because isMutable is false
 * and deepCopy hands back the same instance, Hibernate detects changes with equals. A subclass's
 * value class therefore needs a working equals and hashCode.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Base of Hibernate types for immutable values: values are compared with equals and never copied.
 * Subclasses give the column types and how a value is read and written.
 */
public abstract class AbstractBaseImmutableUserType implements UserType {

    /**
     * Returned by returnedClass so Hibernate knows the Java type of the property. It is set once,
     * by the subclass constructor.
     */
    private final Class<?> returnedClass;

    protected AbstractBaseImmutableUserType(Class<?> returnedClass) {
        this.returnedClass = returnedClass;
    }

    public abstract int[] sqlTypes();

    public abstract Object nullSafeGet(ResultSet resultSet, String[] names, Object owner)
        throws HibernateException, SQLException;

    public abstract void nullSafeSet(PreparedStatement statement, Object value, int index)
        throws HibernateException, SQLException;

    @SuppressWarnings("rawtypes")
    public Class returnedClass() {
        return returnedClass;
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        // The identity test covers two nulls. A null x against a non-null y gives false.
        return x == y || (x != null && x.equals(y));
    }

    public int hashCode(Object x) throws HibernateException {
        return x == null ? 0 : x.hashCode();
    }

    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        // The cache keeps the value object itself, so the value class must be Serializable or this
        // cast throws ClassCastException.
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        // Merging keeps the incoming value, because an immutable value can be shared with the
        // target entity.
        return original;
    }
}
