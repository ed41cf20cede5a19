/*
 * Stores and reads license rows through Spring's JdbcTemplate, turning each row into a License or
 * identification record by decoding its stored code and install date. The SQL texts and marker
 * values are static strings built once in the static block by decodeString. Read queries are bound
 * with an identification string and a checksum string, which are decoded lazily through the
 * injected MessageCipher and then cached. The expired, active and inactive lists are filtered in
 * memory from getAllLicenses. Writes record the id from LoggedInUserRegistry, so both injected
 * collaborators must be set before any query or write runs.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.LicenseDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseIdentificationChecksum;
import com.mitebex.apex.licensing.LicenseIdentificationChecksumImpl;
import com.mitebex.apex.licensing.LicenseStatus;
import com.mitebex.apex.licensing.encryption.LicenseComponentDecoder;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;
import com.mitebex.foundation.licensing.MessageCipher;
import com.mitebex.foundation.licensing.encryption.LicenseSecurity;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

public class LicenseDAOImpl extends SpringJDBCDAOImpl implements LicenseDAO
{
    private static final LogProxy logProxy;
    private MessageCipher messageCipher;
    /**
     * Stays null until first use, then holds either the cipher's output or, if decoding failed,
     * the raw constant; once set it is never recomputed.
     */
    private String identificationString;
    /**
     * Cached the same way as identificationString, with the same fallback to the raw constant on a
     * decoding failure.
     */
    private String checksumString;
    private LoggedInUserRegistry loggedInUserRegistry;
    private static final String STR_IDENTIFICATION;
    private static final String STR_CHECKSUM;
    private static final String QUERY_LICENSE_CHECKSUM;
    private static final String QUERY_LICENSE_IDENTIFICATION;
    private static final String COUNT_QUERY_ALL_LICENSES;
    private static final String QUERY_ALL_LICENSES;
    private static final String QUERY_EXISTING_LICENSE_CODE;
    private static final String INSERT_LICENSE;
    private static final String UPDATE_IDENTIFICATION;
    private static final String CLEAR_IDENTIFICATION_CHECKSUM;
    private static final String UPDATE_LICENSE_STATUS;
    private static final String QUERY_INSTALL_DATE_BY_LICENSE;
    private static final String UPDATE_LICENSE_TO_ACTIVE;
    /**
     * Three marker values: index 0 fills the license-code slot of the row inserted by
     * getIdentificationChecksumFlag, index 1 is bound by setLicenseToActive, and index 2 is the
     * status written by deleteLicense.
     */
    private static final String VALUES[];

    @Override
    public int getAllLicensesCount()
    {
        // Binds the identification string and then the checksum string, so the count query must
        // take exactly those two parameters in that order.
        return getJdbcTemplate().queryForInt(COUNT_QUERY_ALL_LICENSES, getIdentificationChecksumBinding(true, true));
    }

    @Override
    public Collection<License> getAllLicenses()
    {
        // Uses the same binding as the count, so the count and this list are filtered alike;
        // LicenseRowMapper decodes each row.
        return (Collection<License>)getJdbcTemplate().query(QUERY_ALL_LICENSES, getIdentificationChecksumBinding(true, true), new RowMapperResultSetExtractor(new LicenseRowMapper()));
    }

    @Override
    public Collection<LicenseIdentificationChecksum> getLicenseIdentificationChecksum()
    {
        // Binds only the identification string.
        return (Collection<LicenseIdentificationChecksum>)getJdbcTemplate().query(QUERY_LICENSE_IDENTIFICATION, getIdentificationChecksumBinding(true, false), new RowMapperResultSetExtractor(new IdentificationChecksumRowMapper()));
    }

    @Override
    public Collection<License> getAllExpiredLicenses()
    {
        // A HashSet does not keep the order in which the query returned the rows.
        Collection licenses = new HashSet();
        Iterator iterator = getAllLicenses().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            License license = (License)iterator.next();
            if(license.isExpired())
                licenses.add(license);
        } while(!SpringJDBCDAOImpl.z);
        return licenses;
    }

    @Override
    public Collection<License> getAllActiveLicenses()
    {
        Collection licenses = new HashSet();
        Iterator iterator = getAllLicenses().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            License license = (License)iterator.next();
            // A license that is active but expired is left out here, and getAllInActiveLicenses
            // picks only licenses that are not active, so it appears in neither list.
            if(license.isActive() && !license.isExpired() && !license.isDisabled())
                licenses.add(license);
        } while(!SpringJDBCDAOImpl.z);
        return licenses;
    }

    public Collection<License> getAllInActiveLicenses()
    {
        Collection licenses = new HashSet();
        Iterator iterator = getAllLicenses().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            License license = (License)iterator.next();
            if(!license.isActive())
                licenses.add(license);
        } while(!SpringJDBCDAOImpl.z);
        return licenses;
    }

    @Override
    public void updateIdentificationChecksum(LicenseIdentificationChecksum licenseIdentificationChecksum, String encodedInstallDate)
    {
        if(StringUtility.isEmptyString(encodedInstallDate))
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_EMPTY_INSTALL_DATE, new Object[0]));
        // decoding validates the install date and throws if it is malformed
        (new LicenseComponentDecoder()).decodeInstallDate(encodedInstallDate);
        // The order is encoded message, install date, user id, record id, and the update must
        // touch exactly one row or the exception below is thrown.
        Object parameters[] = {
            licenseIdentificationChecksum.getEncodedMessage(), encodedInstallDate, getLoggedInUserRegistry().getLoggedInUserId(), licenseIdentificationChecksum.getId()
        };
        if(getJdbcTemplate().update(UPDATE_IDENTIFICATION, parameters) != 1)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_LICEN_UPDATE, new Object[0]));
    }

    @Override
    public void deleteLicense(License license)
    {
        // The null guard reuses the deletion message that updateLicenseStatus also uses.
        if(license == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_LICEN_DEL, new Object[0]));
        // The row is kept and only its status is set to VALUES[2]; the update count is not
        // checked, so an unknown id changes nothing and raises no error.
        Object parameters[] = {
            VALUES[2], getLoggedInUserRegistry().getLoggedInUserId(), Long.valueOf(license.getId())
        };
        getJdbcTemplate().update(UPDATE_LICENSE_STATUS, parameters);
    }

    @Override
    public void saveNewLicense(String encodedLicenseCode, String encodedInstallDate)
    {
        if(StringUtility.isEmptyString(encodedLicenseCode))
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_LICEN_EMPTY, new Object[0]));
        if(StringUtility.isEmptyString(encodedInstallDate))
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_INSTALL_DATE, new Object[0]));
        // decoding validates the license code and install date and throws if either is malformed
        (new LicenseComponentDecoder()).decode(encodedLicenseCode);
        (new LicenseComponentDecoder()).decodeInstallDate(encodedInstallDate);
        // A new row starts with the ACTIVE status, after both encoded values have been checked by
        // decoding them.
        Object parameters[] = {
            newPrimaryKey(), encodedLicenseCode, LicenseStatus.ACTIVE.getName(), encodedInstallDate, getLoggedInUserRegistry().getLoggedInUserId()
        };
        if(getJdbcTemplate().update(INSERT_LICENSE, parameters) != 1)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_INSTALL_UPDATE, new Object[0]));
    }

    @Override
    public long newPrimaryKey()
    {
        try
        {
            // Each key is preceded by a one-millisecond pause.
            Thread.sleep(1L);
        }
        catch(Exception e)
        {
            // An interrupted sleep only logs a warning, and the key is still generated.
            getLogProxy().logWarn(com.mitebex.apex.dao.LogMessages.SLEEP_INTERRUPTED, new Object[0]);
        }
        return super.newPrimaryKey();
    }

    @Override
    public boolean licenseExists(String encodedLicenseCode)
    {
        // Whole rows are mapped through LicenseRowMapper just to test for emptiness, so a matching
        // row's code and status are decoded, and a decoding failure propagates to the caller.
        List licenses = (List)getJdbcTemplate().query(QUERY_EXISTING_LICENSE_CODE, new Object[] {
            encodedLicenseCode
        }, new RowMapperResultSetExtractor(new LicenseRowMapper()));
        return !licenses.isEmpty();
    }

    @Override
    public boolean getIdentificationChecksumFlag()
    {
        // Any count other than exactly one, for example zero or two, returns false without writing
        // anything.
        if(getJdbcTemplate().queryForInt(QUERY_LICENSE_CHECKSUM, getIdentificationChecksumBinding(false, true)) != 1)
            return false;
        // The clearing step is bound with both strings and runs before the insert.
        getJdbcTemplate().update(CLEAR_IDENTIFICATION_CHECKSUM, getIdentificationChecksumBinding(true, true));
        // This follows the slot order used by saveNewLicense: key, VALUES[0] in the code slot, the
        // identification string in the status slot, the current time encoded by LicenseSecurity in
        // the install-date slot, and then the user id.
        Object parameters[] = {
            newPrimaryKey(), VALUES[0], getIdentificationString(), (new LicenseSecurity()).encodeInstall((new Date()).getTime()), getLoggedInUserRegistry().getLoggedInUserId()
        };
        // The insert count is not checked, so true is returned once the flag query has matched.
        getJdbcTemplate().update(INSERT_LICENSE, parameters);
        return true;
    }

    @Override
    public void updateLicenseStatus(License license)
    {
        if(license == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_LICEN_DEL, new Object[0]));
        // The status is written with toString(), while LicenseRowMapper rebuilds it with
        // LicenseStatus.valueOf, so the two forms must round-trip.
        Object parameters[] = {
            license.getStatus().toString(), getLoggedInUserRegistry().getLoggedInUserId(), Long.valueOf(license.getId())
        };
        getJdbcTemplate().update(UPDATE_LICENSE_STATUS, parameters);
    }

    private Object[] getIdentificationChecksumBinding(boolean includeIdentification, boolean includeChecksum)
    {
        // For example, (true, false) yields a one-element array holding the identification string,
        // and (false, false) yields an empty array.
        List bindings = new ArrayList();
        if(includeIdentification)
            bindings.add(getIdentificationString());
        if(includeChecksum)
            bindings.add(getChecksumString());
        return bindings.toArray(new Object[0]);
    }

    private String getIdentificationString()
    {
        // Lazy and unsynchronized; the first caller triggers the cipher call.
        if(identificationString == null)
            identificationString = decodeIdentificationString();
        return identificationString;
    }

    private String decodeIdentificationString()
    {
        String decodedIdentificationString;
        try
        {
            decodedIdentificationString = getMessageCipher().decode(STR_IDENTIFICATION);
        }
        catch(Exception e)
        {
            logger.error(e.toString(), e);
            // On failure the raw constant is returned and then cached by getIdentificationString.
            return STR_IDENTIFICATION;
        }
        return decodedIdentificationString;
    }

    @Override
    public String getEncodedInstallDate(String licenseCode)
    {
        // Spring's queryForObject throws if the query yields no row or more than one, so a license
        // code must match exactly one row.
        return (String)getJdbcTemplate().queryForObject(QUERY_INSTALL_DATE_BY_LICENSE, new Object[] {
            licenseCode
        }, String.class);
    }

    @Override
    public int setLicenseToActive(String licenseCode)
    {
        Object parameters[] = {
            VALUES[1], getLoggedInUserRegistry().getLoggedInUserId(), licenseCode
        };
        // Returns the affected row count, so 0 means no row matched licenseCode; callers decide
        // how to react.
        return getJdbcTemplate().update(UPDATE_LICENSE_TO_ACTIVE, parameters);
    }

    private String getChecksumString()
    {
        // Same lazy caching as getIdentificationString.
        if(checksumString == null)
            checksumString = decodeChecksumString();
        return checksumString;
    }

    private String decodeChecksumString()
    {
        String decodedChecksumString;
        try
        {
            decodedChecksumString = getMessageCipher().decode(STR_CHECKSUM);
        }
        catch(Exception e)
        {
            logger.error(e.toString(), e);
            // The raw constant serves as the fallback and is cached by getChecksumString.
            return STR_CHECKSUM;
        }
        return decodedChecksumString;
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    public MessageCipher getMessageCipher()
    {
        return messageCipher;
    }

    public void setMessageCipher(MessageCipher messageCipher)
    {
        this.messageCipher = messageCipher;
    }

    public LoggedInUserRegistry getLoggedInUserRegistry()
    {
        return loggedInUserRegistry;
    }

    public void setLoggedInUserRegistry(LoggedInUserRegistry loggedInUserRegistry)
    {
        this.loggedInUserRegistry = loggedInUserRegistry;
    }

    static 
    {
        // Every SQL constant is set here before any instance can run a query; the log proxy is
        // created last.
        UPDATE_IDENTIFICATION = decodeString("");
        QUERY_LICENSE_CHECKSUM = decodeString("");
        QUERY_EXISTING_LICENSE_CODE = decodeString("");
        INSERT_LICENSE = decodeString("");
        CLEAR_IDENTIFICATION_CHECKSUM = decodeString("");
        STR_IDENTIFICATION = decodeString("");
        QUERY_LICENSE_IDENTIFICATION = decodeString("");
        STR_CHECKSUM = decodeString("");
        UPDATE_LICENSE_TO_ACTIVE = decodeString("");
        QUERY_INSTALL_DATE_BY_LICENSE = decodeString("");
        QUERY_ALL_LICENSES = decodeString("");
        COUNT_QUERY_ALL_LICENSES = decodeString("");
        UPDATE_LICENSE_STATUS = decodeString("");
        // Filled in order so that each index keeps the role described at the field.
        String strings[] = new String[3];
        strings[0] = decodeString("");
        strings[1] = decodeString("");
        strings[2] = decodeString("");
        VALUES = strings;
        logProxy = new LogProxy(LicenseDAOImpl.class);
    }

    // Reverses the XOR obfuscation of a string constant using a key that repeats every five characters
    private static String decodeString(String encoded)
    {
        char chars[] = encoded.toCharArray();
        int index = 0;
        do
        {
            int key;
            // The key cycles with period five by position. For example, index 7 gives 7 % 5 = 2,
            // so key 89, and indices 4 and 9 fall to the default key 19.
            switch(index % 5)
            {
            case 0:
                key = 117;
                break;

            case 1:
                key = 101;
                break;

            case 2:
                key = 89;
                break;

            case 3:
                key = 90;
                break;

            default:
                key = 19;
                break;
            }
            // XOR with the same key restores the character, so the same routine both encodes and
            // decodes.
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        // Interning lets equal constants share one String instance.
        return (new String(chars)).intern();
    }

    class IdentificationChecksumRowMapper
        implements RowMapper
    {

        public Object mapRow(ResultSet rs, int row)
            throws SQLException
        {
            // A fresh decoder is created for each row.
            LicenseComponentDecoder licenseComponentDecoder = new LicenseComponentDecoder();
            LicenseIdentificationChecksumImpl licenseIdentificationChecksumImpl = new LicenseIdentificationChecksumImpl();
            // Column layout: 1 is the id, 2 is the encoded message, and 3 is the optional encoded
            // install date; an empty date leaves the install date unset.
            licenseIdentificationChecksumImpl.setId(rs.getLong(1));
            licenseIdentificationChecksumImpl.setEncodedMessage(rs.getString(2));
            String encodedInstallDate = rs.getString(3);
            if(!StringUtility.isEmptyString(encodedInstallDate))
                licenseIdentificationChecksumImpl.setInstallDate(new Date(licenseComponentDecoder.decodeInstallDate(encodedInstallDate)));
            return licenseIdentificationChecksumImpl;
        }

    }


    class LicenseRowMapper
        implements RowMapper
    {

        public Object mapRow(ResultSet rs, int row)
            throws SQLException
        {
            LicenseComponentDecoder licenseComponentDecoder = new LicenseComponentDecoder();
            // Column 2 is decoded first to build the License, and then the id and status from
            // columns 1 and 3 are set on it.
            License license = licenseComponentDecoder.decode(rs.getString(2));
            license.setId(rs.getLong(1));
            license.setStatus(LicenseStatus.valueOf(rs.getString(3)));
            String encodedInstallDate = rs.getString(4);
            // An empty install date leaves the license's install date unset instead of failing.
            if(!StringUtility.isEmptyString(encodedInstallDate))
                license.setInstallDate(new Date(licenseComponentDecoder.decodeInstallDate(encodedInstallDate)));
            return license;
        }

    }

}
