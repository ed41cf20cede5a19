/*
 * Tests DatabaseConnectionImpl against a bootstrap properties file in a temporary folder. Setup
 * writes primary and secondary settings as comma-separated pairs, with the user, password and URL
 * pairs encrypted by a ConfigurationCipher, and connect() builds connections from that file.
 * Failover writes the new CONFIG_INDEX back to the file, so a connection built afterwards reads
 * the other side. The last test does the same through the context's bean and its own file.
 */
package com.mitebex.apex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.config.TypedStringValue;

public class DatabaseConnectionImplTest extends BackendContextTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigurationCipher cipher;
    private File file;

    @Before
    public void writeEncryptedBootstrapFile() throws IOException {
        cipher = new ConfigurationCipher();
        // Any fixed secret works, as long as the same cipher encrypts here and decrypts in
        // connect().
        cipher.setSecret("bootstrap test secret");
        Properties props = new Properties();
        // Index 0 selects the first value of each pair, which holds the primary settings.
        props.setProperty("CONFIG_INDEX", "0");
        props.setProperty("JDBC_USERNAME", encrypted("apex", "apex2"));
        props.setProperty("JDBC_PASSWORD", encrypted("secret1", "secret2"));
        props.setProperty("JDBC_URL", encrypted("jdbc:postgresql://db-one/apex", "jdbc:postgresql://db-two/apex"));
        // The driver and schema are written as plain text; only the user, password and URL are
        // encrypted.
        props.setProperty("JDBC_DRIVER_CLASS_NAME", "org.postgresql.Driver,org.postgresql.Driver");
        props.setProperty("DEFAULT_SCHEMA", "apexschema");
        file = folder.newFile("db.properties");
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * Encrypts both values in one parameter and joins the results with a comma, the pair form the
     * file uses. For example, ("apex", "apex2") becomes two ciphertexts separated by a comma.
     */
    private String encrypted(String primary, String secondary) {
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter();
        parameter.setValues(Arrays.asList(primary, secondary));
        cipher.encrypt(parameter);
        return parameter.getValues().get(0) + "," + parameter.getValues().get(1);
    }

    /**
     * Settings are read from the file during initialize, so the cipher and path must be set before
     * that call.
     */
    private DatabaseConnectionImpl connect() {
        DatabaseConnectionImpl connection = new DatabaseConnectionImpl();
        connection.setDbConfigurationCipher(cipher);
        connection.setDbPropertyFile(file.getPath());
        connection.initialize();
        return connection;
    }

    @Test
    public void readsPrimarySettingsFromEncryptedFile() throws IOException {
        // Reads the raw file to show that the plaintext password is absent before connect decrypts
        // it.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1").indexOf("secret1") < 0);
        DatabaseConnectionImpl connection = connect();
        assertEquals(DatabaseConnectionImpl.PRIMARY_CONNECTION, connection.getConfigIndex());
        assertEquals("apex", connection.getUser());
        assertEquals("secret1", connection.getPassword());
        assertEquals("jdbc:postgresql://db-one/apex", connection.getJdbcUrl());
        assertEquals("org.postgresql.Driver", connection.getDriverClass());
        assertEquals("apexschema", connection.getDefaultSchema());
        // True because the file holds a second value for each setting.
        assertTrue(connection.isFailoverConfigured());
    }

    @Test
    public void failoverSwitchesToSecondaryAndBackThroughTheFile() {
        DatabaseConnectionImpl primary = connect();
        // A date of now lies within the failover period. A date the default period plus one second
        // in the past lies beyond it and calls for failover.
        assertFalse(primary.shouldFailover(new Date()));
        assertTrue(primary.shouldFailover(new Date(System.currentTimeMillis()
                - ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD.defaultLongValue() - 1000)));
        primary.failover();

        // A fresh connection reads the index that failover wrote, so it now gets the secondary
        // values.
        DatabaseConnectionImpl secondary = connect();
        assertEquals(DatabaseConnectionImpl.SECONDARY_CONNECTION, secondary.getConfigIndex());
        assertEquals("apex2", secondary.getUser());
        assertEquals("secret2", secondary.getPassword());
        assertEquals("jdbc:postgresql://db-two/apex", secondary.getJdbcUrl());
        assertFalse(secondary.maxAttemptsReached());
        secondary.failover();

        DatabaseConnectionImpl back = connect();
        assertEquals(DatabaseConnectionImpl.PRIMARY_CONNECTION, back.getConfigIndex());
        assertEquals("apex", back.getUser());
        back.resetFailoverAttempts();
        // resetFailoverAttempts writes the attempt count into the file as "0", read back here
        // through the cipher.
        assertEquals("0", cipher.loadBootstrapConfiguration(file.getPath())
                .get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS).getString());
    }

    /**
     * Without commas each setting has one value, so failover is not configured. These values are
     * unencrypted and are still read as written.
     */
    @Test
    public void failoverIsNotConfiguredWithoutSecondaryValues() throws IOException {
        Properties props = new Properties();
        props.setProperty("CONFIG_INDEX", "0");
        props.setProperty("JDBC_USERNAME", "apex");
        props.setProperty("JDBC_PASSWORD", "secret1");
        props.setProperty("JDBC_URL", "jdbc:postgresql://db-one/apex");
        props.setProperty("JDBC_DRIVER_CLASS_NAME", "org.postgresql.Driver");
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        DatabaseConnectionImpl connection = connect();
        assertEquals("apex", connection.getUser());
        assertFalse(connection.isFailoverConfigured());
    }
    /** The context's bean reads the file its settings name and fails over through it. */
    @Test
    public void contextBeanReadsItsFileAndFailsOver() throws IOException {
        // Takes the file path from the dbPropertyFile value of the databaseConnection bean
        // definition, so the test writes the very file that bean reads.
        File bootstrap = new File(((TypedStringValue) context().getBeanFactory().getBeanDefinition("databaseConnection")
                .getPropertyValues().getPropertyValue("dbPropertyFile").getValue()).getValue());
        Properties props = new Properties();
        props.setProperty("CONFIG_INDEX", "0");
        props.setProperty("JDBC_USERNAME", "apex,apex2");
        props.setProperty("JDBC_PASSWORD", "secret1,secret2");
        props.setProperty("JDBC_URL", "jdbc:postgresql://localhost/apex,jdbc:postgresql://localhost/apex2");
        props.setProperty("JDBC_DRIVER_CLASS_NAME", "org.postgresql.Driver,org.postgresql.Driver");
        OutputStream out = new FileOutputStream(bootstrap);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        try {
            DatabaseConnection connection = bean("databaseConnection", DatabaseConnection.class);
            // The getters give the primary values because CONFIG_INDEX is 0.
            assertEquals("apex", connection.getUser());
            assertEquals("jdbc:postgresql://localhost/apex", connection.getJdbcUrl());
            assertTrue(connection.isFailoverConfigured());
            connection.failover();
            // The failover is checked in the file itself, whose CONFIG_INDEX now holds the
            // secondary index.
            assertEquals(DatabaseConnectionImpl.SECONDARY_CONNECTION, bean("dbConfigurationCipher",
                    ConfigurationCipher.class).loadBootstrapConfiguration(bootstrap.getPath())
                    .get(ConfigurationParameterKey.CONFIG_INDEX).getIntValue());
        } finally {
            // Deletes the file in all cases, so the shared context's settings file doesn't stay
            // behind for later tests.
            bootstrap.delete();
        }
    }
}
