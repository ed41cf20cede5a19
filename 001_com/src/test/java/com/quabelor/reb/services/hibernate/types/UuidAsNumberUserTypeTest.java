/*
 * Exercises the Hibernate user type that stores a UUID object in a numeric column. Reads go
 * through a ResultSet proxy that answers only getBigDecimal and wasNull. Writes go through a
 * PreparedStatement proxy that records each method name followed by its arguments into one flat
 * list. The test can then compare the exact sequence of JDBC calls the type makes, including the
 * SQL type it reports and its handling of null and of values that are not UUIDs.
 */
package com.quabelor.reb.services.hibernate.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quabelor.reb.helper.GwtFriendlyUuid;

public class UuidAsNumberUserTypeTest {

    private final UuidAsNumberUserType type = new UuidAsNumberUserType();
    private final GwtFriendlyUuid uuid = new GwtFriendlyUuid("123e4567e89b12d3a456426614174000");
    /**
     * The same 32 hex digits read as an unsigned integer, which is the value the column is
     * expected to hold for uuid.
     */
    private final BigDecimal number = new BigDecimal(new BigInteger("123e4567e89b12d3a456426614174000", 16));

    @Test
    public void readsANumberColumnAsUuid() throws SQLException {
        assertArrayEquals(new int[] {Types.BIGINT}, type.sqlTypes());
        assertEquals(uuid, type.nullSafeGet(resultSet(number), new String[] {"ID"}, null));
        // With a null value the proxy reports wasNull as true, and the type is expected to return
        // null rather than a UUID.
        assertNull(type.nullSafeGet(resultSet(null), new String[] {"ID"}, null));
    }

    @Test
    public void writesAUuidAsNumberAndNullAsSqlNull() throws SQLException {
        List<Object> calls = new ArrayList<Object>();
        type.nullSafeSet(statement(calls), uuid, 3);
        type.nullSafeSet(statement(calls), null, 4);
        // The flat list reads as two calls: setBigDecimal at index 3 with the number, then setNull
        // at index 4 with the BIGINT SQL type.
        assertEquals(Arrays.<Object>asList("setBigDecimal", 3, number, "setNull", 4, Types.BIGINT), calls);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsValuesThatAreNotUuids() throws SQLException {
        type.nullSafeSet(statement(new ArrayList<Object>()), "not a uuid", 1);
    }

    private static ResultSet resultSet(final BigDecimal value) {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) {
                        if (m.getName().equals("getBigDecimal")) {
                            return value;
                        }
                        if (m.getName().equals("wasNull")) {
                            return value == null;
                        }
                        // Any other JDBC method fails the test, so reading may only use
                        // getBigDecimal and wasNull.
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    private static PreparedStatement statement(final List<Object> calls) {
        return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) {
                        calls.add(m.getName());
                        // Arguments follow the method name in call order, so each recorded call is
                        // a name followed by its arguments.
                        calls.addAll(Arrays.asList(args));
                        return null;
                    }
                });
    }
}
