package com.mitebex.apex.dao;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The database connection properties.
 */
public class DatabaseConnectionImpl extends AlarmPointObject implements DatabaseConnection
{

    /**
     * Logger instance.
     */
    private static final Logger LOGGER = Logger.getLogger(DatabaseConnectionImpl.class);

    /**
     * The primary connection identifier.
     */
    public static final int PRIMARY_CONNECTION = 0;

    /**
     * The secondary connection identifier.
     */
    public static final int SECONDARY_CONNECTION = 1;

    /**
     * Encoded message texts.
     */
    private static final String[] TEXT = { decode(""), decode("") };

    /**
     * The cipher handler for the database.  This object will encrypt and decrypt values in configuration.
     */
    private ConfigurationCipher dbConfigurationCipher;

    /**
     * The configuration this connection is using.  It comes from a property file.
     */
    private Configuration dbBootstrapConfiguration;

    /**
     * The database property file name.
     */
    private String dbPropertyFile;

    /**
     * The database patch level restriction file.
     */
    private String dbPatchVersionRestrictionFile;

    /**
     * The default schema.
     */
    private String defaultSchema = "";

    /**
     * The user name.
     */
    private String user;

    /**
     * The password.
     */
    private String password;

    /**
     * The jdbc url.
     */
    private String jdbcUrl;

    /**
     * The driver class name.
     */
    private String driverClass;

    /**
     * The database configuration index.
     */
    private int configIndex = PRIMARY_CONNECTION;

    /**
     * Database patch level for restriction.
     */
    private int dbPatchVersion = 0;

    /**
     * Decodes an encoded message text.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void initialize()
    {
        // Load the bootstrap properties.
        setDbBootstrapConfiguration(getDbConfigurationCipher().loadBootstrapConfiguration(getDbPropertyFile()));

        // Use the configured config index, if any.
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.CONFIG_INDEX))
        {
            setConfigIndex(getDbConfig(ConfigurationParameterKey.CONFIG_INDEX).getIntValue());
        }

        // Set connection info.
        if (getConfigIndex() == SECONDARY_CONNECTION)
        {
            setUser(getDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, SECONDARY_CONNECTION));
            setPassword(getDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, SECONDARY_CONNECTION));
            setJdbcUrl(getDbConfigString(ConfigurationParameterKey.JDBC_URL, SECONDARY_CONNECTION));
            setDriverClass(getDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, SECONDARY_CONNECTION));
        }
        else
        {
            setUser(getDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, PRIMARY_CONNECTION));
            setPassword(getDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, PRIMARY_CONNECTION));
            setJdbcUrl(getDbConfigString(ConfigurationParameterKey.JDBC_URL, PRIMARY_CONNECTION));
            setDriverClass(getDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, PRIMARY_CONNECTION));
        }

        // Check for the defaultSchema value.
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DEFAULT_SCHEMA))
        {
            setDefaultSchema(getDbConfig(ConfigurationParameterKey.DEFAULT_SCHEMA).getString());
        }

        // Load the restriction file.
        loadDbVersionRestriction();
    }

    /**
     * Load the database version restriction from the version restriction file.
     */
    void loadDbVersionRestriction()
    {
        Properties prop = new Properties();
        InputStream input = null;

        try
        {
            input = this.getClass().getClassLoader().getResourceAsStream(getDbPatchVersionRestrictionFile());
            if (null == input)
            {
                logDebug(LogMessages.MISSING_DB_PATCH_VERSION_FILE);
                return;
            }

            prop.load(input);
            dbPatchVersion = Integer.parseInt((String) prop.get(
                    AlarmPointSupportedDBMS.getDBType(jdbcUrl).toString() + "" + ConfigurationParameterKey.DB_PATCH_VERSION.toString()));
        }
        catch (NullPointerException | IOException e )
        {
            logDebug(LogMessages.INVALID_DATABASE_PATCH_VERSION_FILE, getDbPatchVersionRestrictionFile());
        }
        catch (NumberFormatException e)
        {
            logDebug(LogMessages.INVALID_DATABASE_PATCH_VERSION, prop.get(ConfigurationParameterKey.DB_PATCH_VERSION.toString()));
        }
    }

    @Override
    public boolean shouldFailover(Date date)
    {
        // Fetch the failover period configuration.
        long failoverPeriod = ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD.defaultLongValue();
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD))
        {
            ConfigurationParameter failoverParam = getDbBootstrapConfiguration().get(
                    ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD);
            failoverPeriod = failoverParam.getLongValue();
        }

        // Fail over once more than the failover period has elapsed since the given date.
        if ((System.currentTimeMillis() - date.getTime()) > failoverPeriod)
        {
            return true;
        }

        // Time to wait before we allow switching.
        return false;
    }

    @Override
    public boolean isFailoverConfigured()
    {
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.CONFIG_INDEX)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, PRIMARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, SECONDARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, PRIMARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, SECONDARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_URL, PRIMARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_URL, SECONDARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, PRIMARY_CONNECTION)
                && hasDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, SECONDARY_CONNECTION))
        {
            return true;
        }

        // If any of the values are not present we are not failover configured.
        return false;
    }

    @Override
    public void failover()
    {
        ConfigurationParameter configParam = null;

        // If primary was active, increment the attempts to failover.
        if (getDbBootstrapConfiguration().get(ConfigurationParameterKey.CONFIG_INDEX).getIntValue() == PRIMARY_CONNECTION)
        {
            long attemptsValue = 0;

            if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS))
            {
                // Get the current attempts value.
                attemptsValue = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)
                        .getLongValue();
            }

            // Set to failed over.  Increment the failover attempts.  Store it in the property file.
            configParam = new ConfigurationParameter(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS,
                    Long.toString(attemptsValue + 1));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, configParam);

            // Switch to the secondary connection.
            configParam = new ConfigurationParameter(ConfigurationParameterKey.CONFIG_INDEX, Integer.toString(SECONDARY_CONNECTION));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, configParam);
        }
        else
        {
            // Set the config index to the primary connection.
            configParam = new ConfigurationParameter(ConfigurationParameterKey.CONFIG_INDEX, Integer.toString(PRIMARY_CONNECTION));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, configParam);
        }
    }

    @Override
    public boolean maxAttemptsReached()
    {
        // Fetch the maximum failover attempts configuration.
        long maxFailoverAttempts = ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX.defaultLongValue();
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX))
        {
            ConfigurationParameter failoverParam = getDbBootstrapConfiguration().get(
                    ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX);
            maxFailoverAttempts = failoverParam.getLongValue();
        }

        long attemptsValue = 0;
        // Fetch the current failover attempts value.
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS))
        {
            attemptsValue = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)
                    .getLongValue();
        }

        // Check whether the max failover attempts have been reached.
        if (attemptsValue >= maxFailoverAttempts)
        {
            return true;
        }

        return false;
    }

    @Override
    public void resetFailoverAttempts()
    {
        long attemptsValue = 0;
        // Fetch the current failover attempts value.
        if (getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS))
        {
            attemptsValue = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)
                    .getLongValue();
        }

        // Reset the attempts value if any attempts were recorded.
        if (attemptsValue > 0)
        {
            ConfigurationParameter configParam = new ConfigurationParameter(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS,
                    Long.toString(0));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, configParam);
        }
    }

    public ConfigurationCipher getDbConfigurationCipher()
    {
        return dbConfigurationCipher;
    }

    public void setDbConfigurationCipher(ConfigurationCipher dbConfigurationCipher)
    {
        this.dbConfigurationCipher = dbConfigurationCipher;
    }

    /**
     * @return the dbBootstrapConfiguration
     */
    private Configuration getDbBootstrapConfiguration()
    {
        return dbBootstrapConfiguration;
    }

    /**
     * @param dbBootstrapConfiguration the dbBootstrapConfiguration to set.
     */
    private void setDbBootstrapConfiguration(Configuration dbBootstrapConfiguration)
    {
        this.dbBootstrapConfiguration = dbBootstrapConfiguration;
    }

    public String getDbPropertyFile()
    {
        return dbPropertyFile;
    }

    public void setDbPropertyFile(String dbPropertyFile)
    {
        this.dbPropertyFile = dbPropertyFile;
    }

    @Override
    public String getDriverClass()
    {
        return driverClass;
    }

    /**
     * @param driverClass the driverClass to set
     */
    private void setDriverClass(String driverClass)
    {
        this.driverClass = driverClass;
    }

    @Override
    public String getJdbcUrl()
    {
        return jdbcUrl;
    }

    /**
     * @param jdbcUrl the jdbcUrl to set
     */
    protected void setJdbcUrl(String jdbcUrl)
    {
        this.jdbcUrl = jdbcUrl;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    /**
     * @param password the password to set
     */
    private void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public String getUser()
    {
        return user;
    }

    /**
     * @param user the user to set
     */
    private void setUser(String user)
    {
        this.user = user;
    }

    /**
     * @param key the key to lookup in the configuration.
     * @return the configuration parameter from the bootstrap.
     */
    private ConfigurationParameter getDbConfig(ConfigurationParameterKey key)
    {
        ConfigurationParameter cfg = getDbBootstrapConfiguration().get(key);
        return cfg;
    }

    /**
     * Fetches the string value of the parameter.
     * @param key the configuration key.
     * @param index the value index to look up.
     * @return the String value
     */
    private String getDbConfigString(ConfigurationParameterKey key, int index)
    {
        ConfigurationParameter cfg = getDbBootstrapConfiguration().get(key);
        if (cfg == null)
        {
            // A required configuration is missing.
            LOGGER.error(TEXT[0] + key.name());
            throw new IllegalArgumentException(TEXT[1] + key);
        }

        return cfg.getValues().get(index);
    }

    /**
     * @param key the key to lookup in the configuration.
     * @param index the index of the parameter to retrieve 0 based.
     * @return if there is a value list and it contains a string at the specified index or not.
     */
    private boolean hasDbConfigString(ConfigurationParameterKey key, int index)
    {
        if (!getDbBootstrapConfiguration().containsKey(key))
        {
            return false;
        }

        List<?> values = getDbBootstrapConfiguration().get(key).getValues();
        if (values.isEmpty() || index >= values.size() || values.get(index) == null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int getConfigIndex()
    {
        return configIndex;
    }

    public void setConfigIndex(int configIndex)
    {
        this.configIndex = configIndex;
    }

    /**
     * @param dbPatchVersionRestrictionFile the dbPatchVersionRestrictionFile to set
     */
    public void setDbPatchVersionRestrictionFile(String dbPatchVersionRestrictionFile)
    {
        this.dbPatchVersionRestrictionFile = dbPatchVersionRestrictionFile;
    }

    /**
     * @return the dbPatchVersionRestrictionFile
     */
    public String getDbPatchVersionRestrictionFile()
    {
        return dbPatchVersionRestrictionFile;
    }

    @Override
    public int getDbPatchVersion()
    {
        return dbPatchVersion;
    }

    @Override
    public String getDefaultSchema()
    {
        return defaultSchema;
    }

    /**
     * @param defaultSchema the defaultSchema to set
     */
    public void setDefaultSchema(String defaultSchema)
    {
        this.defaultSchema = defaultSchema;
    }

}
