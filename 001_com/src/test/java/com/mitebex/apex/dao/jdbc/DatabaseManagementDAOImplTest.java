/*
 * Checks that the DAO works out the current database product by asking a connection from its data
 * source for its metadata, and that it closes that connection afterwards. The data source,
 * connection and metadata are JDK dynamic proxies chained together: getConnection returns the
 * connection, getMetaData returns the metadata, and getDatabaseProductName returns the given name.
 * Every other call returns null or false.
 */
package com.mitebex.apex.dao.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import javax.sql.DataSource;
import org.junit.Test;

public class DatabaseManagementDAOImplTest {

    /**
     * Set by the connection proxy when close is called. A one-element array gives the anonymous
     * handler state it can write to.
     */
    private final boolean[] closed = new boolean[1];

    /** A data source whose connections only describe themselves as the given product. */
    private DataSource dataSourceOf(final String productName) {
        final DatabaseMetaData metaData = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every metadata call other than the product name returns null, so the DAO
                        // can rely only on the name.
                        return method.getName().equals("getDatabaseProductName") ? productName : null;
                    }
                });
        final Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getMetaData")) {
                            return metaData;
                        }
                        if (method.getName().equals("close")) {
                            closed[0] = true;
                        }
                        // Calls returning boolean, such as isClosed, get false, because a null
                        // return for a primitive type would throw from the proxy. All other calls
                        // get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        return (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataSource.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getConnection") ? connection : null;
                    }
                });
    }

    @Test
    public void currentDbmsComesFromTheConnectionAndTheConnectionIsClosed() {
        DatabaseManagementDAOImpl dao = new DatabaseManagementDAOImpl();
        dao.setDataSource(dataSourceOf("PostgreSQL"));
        // The product name PostgreSQL maps to the POSTGRES constant.
        assertEquals(AlarmPointSupportedDBMS.POSTGRES, dao.getCurrentDBMS());
        // Checked after getCurrentDBMS returns, so the DAO must close the connection it obtained.
        assertTrue(closed[0]);
    }
}
