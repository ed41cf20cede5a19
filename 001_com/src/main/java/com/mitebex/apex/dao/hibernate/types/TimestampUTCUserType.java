/*
 * Reads and writes a TIMESTAMP column through a UTC Calendar, so the stored wall-clock values are
 * UTC whatever the JVM's default zone is. Unlike the enum types, it declares its values mutable.
 * Every copy, cache and merge step makes a new Timestamp, because a Date can be changed in place
 * after it has been set on an entity.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type for a point in time kept in a TIMESTAMP column as UTC wall
 * clock time, whatever the time zone of the server. Values are read back as
 * {@link Timestamp}s; any {@link Date} can be written.
 */
public class TimestampUTCUserType implements UserType {

    private static final int[] SQL_TYPES = {Types.TIMESTAMP};

    /**
     * One shared zone. A fresh Calendar is made on each call, since Calendar instances are not
     * thread-safe.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public TimestampUTCUserType() {
    }

    public int[] sqlTypes() {
        return SQL_TYPES.clone();
    }

    @SuppressWarnings("rawtypes")
    public Class returnedClass() {
        return Timestamp.class;
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        // Compares milliseconds only. A Date and a Timestamp at the same millisecond are equal,
        // and nanoseconds below a millisecond are ignored.
        return ((Date) x).getTime() == ((Date) y).getTime();
    }

    public int hashCode(Object x) throws HibernateException {
        // Hashes the same milliseconds that equals compares, which keeps the two consistent.
        return x == null ? 0 : Long.valueOf(((Date) x).getTime()).hashCode();
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        // The UTC Calendar makes the driver read the stored wall time as UTC. A stored 12:00 is
        // the instant 12:00 UTC, which shows as 13:00 in a JVM at UTC+1.
        Timestamp value = rs.getTimestamp(names[0], Calendar.getInstance(UTC));
        return rs.wasNull() ? null : value;
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.TIMESTAMP);
        } else {
            // A plain Date is first wrapped in a Timestamp so setTimestamp can take it.
            st.setTimestamp(index, toTimestamp((Date) value), Calendar.getInstance(UTC));
        }
    }

    private static Timestamp toTimestamp(Date date) {
        if (date instanceof Timestamp) {
            return (Timestamp) date;
        }
        return new Timestamp(date.getTime());
    }

    public Object deepCopy(Object value) throws HibernateException {
        if (value == null) {
            return null;
        }
        // new Timestamp(millis) keeps only millisecond precision, so the nanos of a Timestamp
        // source are copied back afterwards.
        Timestamp copy = new Timestamp(((Date) value).getTime());
        if (value instanceof Timestamp) {
            copy.setNanos(((Timestamp) value).getNanos());
        }
        return copy;
    }

    public boolean isMutable() {
        return true;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        // Cached and merged values are copies as well, so a later change to the entity's Date
        // cannot alter the cached one.
        return (Serializable) deepCopy(value);
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return deepCopy(cached);
    }

    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return deepCopy(original);
    }
}
