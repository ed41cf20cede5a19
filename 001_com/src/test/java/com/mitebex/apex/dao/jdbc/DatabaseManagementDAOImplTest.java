/*
 * Builds a fake JDBC stack from dynamic proxies and checks that DatabaseManagementDAOImpl reads
 * the database product from a connection and closes what it opens. Every proxy writes its calls
 * into the shared calls list.
 */
package com.mitebex.apex.dao.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.sql.DataSource;
import org.junit.Test;

public class DatabaseManagementDAOImplTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * A data source whose connections describe themselves as the given product, and whose connections and
     * statements record each call as "Type.method" and do nothing else.
     */
    static DataSource dataSourceOf(String productName, List<String> calls) {
        return jdbcObject(DataSource.class, productName, calls);
    }

    /**
     * Any method returning a java.sql interface gives back another proxy of that type sharing the
     * same list, so a chain such as DataSource to Connection to its metadata or statements is
     * recorded all the way down.
     */
    private static <T> T jdbcObject(final Class<T> type, final String productName, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(DatabaseManagementDAOImplTest.class.getClassLoader(),
                new Class<?>[] {type}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Each call is logged as simple type name, a dot and the method name, for
                        // example "Connection.close".
                        calls.add(type.getSimpleName() + "." + method.getName());
                        Class<?> result = method.getReturnType();
                        if (method.getName().equals("getDatabaseProductName")) {
                            return productName;
                        }
                        if (result.isInterface() && result.getName().startsWith("java.sql.")) {
                            return jdbcObject(result, productName, calls);
                        }
                        if (result == boolean.class) {
                            return Boolean.FALSE;
                        }
                        // Booleans answer false and ints answer 1; every other return type,
                        // including void and other Strings, gives null.
                        return result == int.class ? Integer.valueOf(1) : null;
                    }
                }));
    }

    @Test
    public void currentDbmsComesFromTheConnectionAndTheConnectionIsClosed() {
        DatabaseManagementDAOImpl dao = new DatabaseManagementDAOImpl();
        dao.setDataSource(dataSourceOf("PostgreSQL", calls));
        // The product name "PostgreSQL" maps to POSTGRES.
        assertEquals(AlarmPointSupportedDBMS.POSTGRES, dao.getCurrentDBMS());
        assertTrue(calls.contains("Connection.close"));
    }

    @Test
    public void clearingAllRuntimeDataClosesTheStatementAndTheConnection() {
        DatabaseManagementDAOImpl dao = new DatabaseManagementDAOImpl();
        dao.setDataSource(dataSourceOf("PostgreSQL", calls));
        // Clearing runtime data goes through a callable statement, and both that statement and its
        // connection must be closed.
        dao.clearAllRuntime();
        assertTrue(calls.contains("CallableStatement.close"));
        assertTrue(calls.contains("Connection.close"));
    }
}
