/*
 * Stores and loads script packages, their versions and their scripts through Spring's
 * JdbcTemplate, using statement constants that are built once when the class loads. Each insert
 * first takes a fresh id from getNewID and writes it back onto the model object once the insert
 * returns. Saving a version also takes the next revision number for its package. Reads go through
 * three inner RowMapper classes, and getScriptPackageVersion then links the loaded version to its
 * package and its scripts in both directions. Promotion counts the package's production versions
 * and picks one of two update statements from that count.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.ModelLogMessages;
import com.mitebex.apex.dao.AlarmPointDataSource;
import com.mitebex.apex.dao.ScriptPackageAdminDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.model.exceptions.ModelDataCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageMetaData;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionMetaData;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.ActionFactory;
import com.mitebex.apex.model.scripts.invoqscript.ScriptImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;
import com.mitebex.foundation.log.LogProxy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * getJdbcTemplate and getDataSource are not declared here and come from SpringJDBCDAOImpl; every
 * statement below runs through them.
 */
public class ScriptPackageAdminDAOImpl extends SpringJDBCDAOImpl implements ScriptPackageAdminDAO {

    /**
     * Each instance has its own proxy; it is used only to build the message text for the
     * exceptions thrown by the checks below.
     */
    private LogProxy logProxy = new LogProxy(getClass());

    // String constants are stored XOR-encoded and decoded when the class is loaded
    private static final String SELECT_SCRIPT_PACKAGES = decode(prepare(""));
    private static final String SELECT_SCRIPT_PACKAGE_BY_NAME_AND_ORG_ID = decode(prepare(""));
    private static final String SELECT_SCRIPT_PACKAGE_BY_VERSION_ID = decode(prepare(""));
    private static final String INSERT_SCRIPT_PACKAGE = decode(prepare(""));
    private static final String UPDATE_SCRIPT_PACKAGE = decode(prepare(""));
    private static final String SELECT_SCRIPT_PACKAGE_VERSION_BY_ID = decode(prepare(""));
    /**
     * The production status name is appended to the decoded text, so renaming or changing
     * ScriptPackageVersionStatus.PRODUCTION.toString() changes the statement that is sent. The
     * next constant is built the same way.
     */
    private static final String SELECT_PRODUCTION_SCRIPT_PACKAGE_VERSION_COUNT = decode(prepare(""))
            + ScriptPackageVersionStatus.PRODUCTION.toString() + "";
    private static final String SELECT_PRODUCTION_SCRIPT_PACKAGE_VERSION = decode(prepare(""))
            + ScriptPackageVersionStatus.PRODUCTION.toString() + "";
    private static final String SELECT_SCRIPT_PACKAGE_VERSION_BY_PACKAGE_ID = decode(prepare(""));
    private static final String INSERT_SCRIPT_PACKAGE_VERSION = decode(prepare(""));
    private static final String PROMOTE_SCRIPT_PACKAGE_VERSION = decode(prepare(""));
    private static final String PROMOTE_FIRST_SCRIPT_PACKAGE_VERSION = decode(prepare(""));
    private static final String GET_NEXT_REVISION_NUMBER = decode(prepare(""));
    private static final String SELECT_SCRIPT_BY_ID = decode(prepare(""));
    private static final String SELECT_SCRIPT_BY_VERSION_ID = decode(prepare(""));
    private static final String INSERT_SCRIPT = decode(prepare(""));
    private static final String UPDATE_SCRIPT = decode(prepare(""));
    /**
     * getNewID uses these two as a pair: it reads the next id with the select, then runs the
     * update; the select text is completed by one of the ID_SEQUENCE_SUFFIXES entries.
     */
    private static final String UPDATE_ID_SEQUENCES = decode(prepare(""));
    private static final String SELECT_NEXT_SEQ_ID = decode(prepare(""));

    /**
     * Entry 0 is searched for in the data source URL; entry 1 is appended to the select when it is
     * found, and entry 2 otherwise.
     */
    private static final String[] ID_SEQUENCE_SUFFIXES = { decode(prepare("")), decode(prepare("")), decode(prepare("")) };

    @Override
    public ScriptPackageMetaData getScriptPackageMetaData(long orgID, String name) {
        // The name is checked before the org id, so a call with both invalid reports the name.
        if (name == null) {
            throw new AlarmPointNullArgumentException(getLogProxy().logString(ModelLogMessages.INVALID_SPACK_NAME));
        }
        if (orgID <= 0) {
            throw new AlarmPointNullArgumentException(getLogProxy().logString(ModelLogMessages.INVALID_ORG_ID));
        }

        // Trimming means " Alarms " and "Alarms" look up the same row.
        name = name.trim();
        Object[] args = new Object[2];
        args[0] = name;
        // The org id is bound as text rather than as a Long.
        args[1] = String.valueOf(orgID);
        List<ScriptPackageMetaData> scriptPackages = (List<ScriptPackageMetaData>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGE_BY_NAME_AND_ORG_ID, args,
                new RowMapperResultSetExtractor(new ScriptPackageRowMapper()));
        // Zero rows give null and one row is returned as is; two or more rows for the same name
        // and org are an invalid state rather than a pick of the first.
        if (scriptPackages == null || scriptPackages.isEmpty()) {
            return null;
        } else if (scriptPackages.size() == 1) {
            return scriptPackages.get(0);
        } else {
            throw new AlarmPointInvalidStateException(getLogProxy().logString(ModelLogMessages.DUPLICATE_SPACK_NAME, name));
        }
    }

    @Override
    public void saveScriptPackage(ScriptPackage scriptPackage) {
        if (scriptPackage == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_SPACK));
        }

        // The id is taken and the counter advanced before the insert, so a failed insert still
        // uses up that id and leaves the object's id unchanged.
        long id = getNewID();
        Object[] args = new Object[4];
        args[0] = new Long(id);
        args[1] = scriptPackage.getName();
        // ScriptPackageRowMapper reads this column back with ScriptPackageType.valueOf, so the
        // stored text must match a constant name.
        args[2] = scriptPackage.getType().toString();
        args[3] = scriptPackage.getDescription();
        getJdbcTemplate().update(INSERT_SCRIPT_PACKAGE, args, new int[] {});
        scriptPackage.setId(id);
    }

    @Override
    public void updateScriptPackage(long orgID, String oldName, ScriptPackage scriptPackage) {
        if (oldName == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_UPDATE_SPACK));
        }
        oldName = oldName.trim();
        if (scriptPackage == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_UPDATE_SPACK_1));
        }

        // The row to change is found by org id and the trimmed old name; the update itself is
        // keyed only by that row's id, so the new name in scriptPackage may differ from oldName.
        ScriptPackageMetaData oldPack = getScriptPackageMetaData(orgID, oldName);
        if (oldPack == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_UPDATE_SPACK_2, oldName));
        }
        Object[] args = new Object[4];
        args[0] = scriptPackage.getName();
        args[1] = scriptPackage.getType().toString();
        args[2] = scriptPackage.getDescription();
        args[3] = new Long(oldPack.getId());
        getJdbcTemplate().update(UPDATE_SCRIPT_PACKAGE, args, new int[] {});
        // The object keeps the existing row id, so a later save or version insert refers to the
        // same package row.
        scriptPackage.setId(oldPack.getId());
    }

    @Override
    public void saveScriptPackageVersion(ScriptPackageVersion version) {
        if (version == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_SAVE_SVER));
        }
        // The package must already carry its database id, because that id becomes the version's
        // foreign key and also scopes the revision number.
        if (version.getScriptPackage() == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_SAVE_SVER_1));
        }

        LobHandler lobHandler = new DefaultLobHandler();
        long id = getNewID();
        // The revision is read before the insert, so it is based only on the versions already
        // stored for this package.
        long revision = getNextRevisionNumber(version.getScriptPackage().getId());
        Object[] args = new Object[6];
        args[0] = new Long(id);
        args[1] = version.getVersion();
        args[2] = version.getStatus().toString();
        // Notes are bound as a character LOB through the handler, and
        // ScriptPackageVersionRowMapper reads them back with getClobAsString.
        args[3] = new SqlLobValue(version.getNotes(), lobHandler);
        args[4] = new Long(version.getScriptPackage().getId());
        args[5] = new Long(revision);
        getJdbcTemplate().update(INSERT_SCRIPT_PACKAGE_VERSION, args, new int[] {});
        version.setId(id);
        version.setRevision(revision);
    }

    /** The version has to be set, the rest of the properties get stored */
    @Override
    public void saveScript(Script script) {
        if (script == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_SAVE_S));
        }
        if (script.getScriptPackageVersion() == null) {
            throw new ModelDataCouldNotSaveOrUpdateException(getLogProxy().logString(ModelLogMessages.INVALID_SAVE_S_1));
        }

        LobHandler lobHandler = new DefaultLobHandler();
        long id = getNewID();
        Object[] args = new Object[7];
        args[0] = new Long(id);
        args[1] = script.getType().toString();
        args[2] = script.getName();
        args[3] = script.getNotes();
        args[4] = new SqlLobValue(script.getCode(), lobHandler);
        args[5] = new Long(script.getScriptPackageVersion().getId());
        // The script's metadata is stored as a LOB; ScriptRowMapper parses it back with XStream
        // into the action list, and it skips that parse when the column is null or empty.
        args[6] = new SqlLobValue(script.generateMetaData(), lobHandler);
        getJdbcTemplate().update(INSERT_SCRIPT, args, new int[] {});
        script.setId(id);
    }

    @Override
    public ScriptPackageVersion getScriptPackageVersion(long id) {
        Object[] args = new Object[1];
        args[0] = new Long(id);
        // Only the first row is used; when there are none the method returns null before loading
        // the package or the scripts.
        List<ScriptPackageVersion> versions = (List<ScriptPackageVersion>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGE_VERSION_BY_ID, args,
                new RowMapperResultSetExtractor(new ScriptPackageVersionRowMapper()));
        if (versions == null || versions.isEmpty()) {
            return null;
        }
        ScriptPackageVersion version = versions.get(0);
        // getScriptPackageByVersion also adds this version to the package's versions, so the graph
        // links both ways. It throws if the version has no single owning package.
        version.setScriptPackage(getScriptPackageByVersion(version));
        // Scripts go into a HashSet, so two scripts that are equal by their equals method keep
        // only one entry.
        Set<Script> scripts = new HashSet<Script>();
        scripts.addAll(getScriptsByVersion(version));
        version.setScripts(scripts);
        return version;
    }

    @Override
    public List<ScriptPackageVersionMetaData> getMetaDataForScriptPackageVersion(long scriptPackageId) {
        Object[] args = new Object[1];
        args[0] = new Long(scriptPackageId);
        // No null or empty handling here; the caller gets the list as the query returns it. Each
        // element is a ScriptPackageVersionImpl with no package or scripts attached.
        return (List<ScriptPackageVersionMetaData>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGE_VERSION_BY_PACKAGE_ID, args,
                new RowMapperResultSetExtractor(new ScriptPackageVersionRowMapper()));
    }

    public Script getScript(long id) {
        Object[] args = new Object[1];
        args[0] = new Long(id);
        // Returns the first mapped row, and no package version is attached to the script.
        List<Script> scripts = (List<Script>) getJdbcTemplate().query(SELECT_SCRIPT_BY_ID, args, new RowMapperResultSetExtractor(new ScriptRowMapper()));
        return scripts.get(0);
    }

    public List<ScriptPackage> getScriptPackages() {
        // Same statement and mapper as getScriptPackagesMetaData; only the declared element type
        // differs, since ScriptPackageImpl serves as both. A null result becomes an empty list.
        List<ScriptPackage> scriptPackages = (List<ScriptPackage>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGES,
                new RowMapperResultSetExtractor(new ScriptPackageRowMapper()));
        if (scriptPackages == null) {
            scriptPackages = new ArrayList<ScriptPackage>();
        }
        return scriptPackages;
    }

    @Override
    public List<ScriptPackageMetaData> getScriptPackagesMetaData() {
        List<ScriptPackageMetaData> scriptPackages = (List<ScriptPackageMetaData>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGES,
                new RowMapperResultSetExtractor(new ScriptPackageRowMapper()));
        if (scriptPackages == null) {
            scriptPackages = new ArrayList<ScriptPackageMetaData>();
        }
        return scriptPackages;
    }

    @Override
    public ScriptPackage getScriptPackageByVersion(ScriptPackageVersion version) {
        Object[] args = new Object[1];
        args[0] = new Long(version.getId());
        List<ScriptPackage> packages = (List<ScriptPackage>) getJdbcTemplate().query(SELECT_SCRIPT_PACKAGE_BY_VERSION_ID, args,
                new RowMapperResultSetExtractor(new ScriptPackageRowMapper()));
        // Zero or several package rows for one version id both raise ModelDataException, with the
        // version id in the message.
        if (packages == null || packages.isEmpty()) {
            throw new ModelDataException(getLogProxy().logString(ModelLogMessages.INVALID_SPACK_V1, version.getId()));
        }
        if (packages.size() > 1) {
            throw new ModelDataException(getLogProxy().logString(ModelLogMessages.TOO_MANY_SPACK, version.getId()));
        }

        ScriptPackage result = packages.get(0);
        // Only the given version is added, so the package's versions hold just this one, not all
        // stored versions.
        result.getVersions().add(version);
        return result;
    }

    public List<Script> getScriptsByVersion(ScriptPackageVersion scriptPackageVersion) {
        Object[] args = new Object[1];
        args[0] = new Long(scriptPackageVersion.getId());
        List<Script> scripts = (List<Script>) getJdbcTemplate().query(SELECT_SCRIPT_BY_VERSION_ID, args, new RowMapperResultSetExtractor(new ScriptRowMapper()));
        if (scripts == null) {
            scripts = new ArrayList<Script>();
        }

        // Each script is pointed at the same version instance that was passed in, not at a copy.
        for (Script script : scripts) {
            script.setScriptPackageVersion(scriptPackageVersion);
        }

        return scripts;
    }

    @Override
    public void promoteVersionToProduction(long scriptPackageId) {
        // The value is -1 both when the package has no production version and when it has more
        // than one; both cases take the first branch.
        long currentProductionVersionId = getProductionScriptPackageVersionId(scriptPackageId);
        if (currentProductionVersionId == -1) {
            Object[] args1 = new Object[1];
            args1[0] = new Long(scriptPackageId);
            getJdbcTemplate().update(PROMOTE_FIRST_SCRIPT_PACKAGE_VERSION, args1, new int[] {});
        } else {
            // The package id and the current production id are each bound twice, in the order the
            // statement's placeholders expect. For package 7 with production version 42, the
            // arguments are 7, 42, 7, 42.
            Object[] args2 = new Object[4];
            args2[0] = new Long(scriptPackageId);
            args2[1] = new Long(currentProductionVersionId);
            args2[2] = new Long(scriptPackageId);
            args2[3] = new Long(currentProductionVersionId);
            getJdbcTemplate().update(PROMOTE_SCRIPT_PACKAGE_VERSION, args2, new int[] {});

        }
    }

    private long getProductionScriptPackageVersionId(long scriptPackageId) {
        Object[] args = new Object[1];
        args[0] = new Long(scriptPackageId);
        // -1 unless there is exactly one production script package version
        if (getJdbcTemplate().queryForLong(SELECT_PRODUCTION_SCRIPT_PACKAGE_VERSION_COUNT, args) != 1) {
            return -1;
        }
        // Both queries bind the same single package-id argument; this one runs only after the
        // count has come back as exactly 1.
        return getJdbcTemplate().queryForLong(SELECT_PRODUCTION_SCRIPT_PACKAGE_VERSION, args);
    }

    @Override
    public ScriptPackageVersion checkOutScriptPackageVersion(long scriptPackageVersionId) {
        // The whole graph is loaded first, so package and scripts are attached. The cast requires
        // the loaded object to be a ScriptPackageVersionImpl.
        ScriptPackageVersionImpl impl = (ScriptPackageVersionImpl) getScriptPackageVersion(scriptPackageVersionId);
        // Status and version string change only in memory; nothing is written here, and the object
        // keeps its loaded id and revision.
        impl.setStatus(ScriptPackageVersionStatus.DEVELOPMENT);
        impl.setVersion("");
        return impl;
    }

    private long getNextRevisionNumber(long scriptPackageId) {
        Object[] args = new Object[1];
        args[0] = new Long(scriptPackageId);
        // next revision number for the script package
        return getJdbcTemplate().queryForLong(GET_NEXT_REVISION_NUMBER, args);
    }

    /**
     * The data source must be either a BasicDataSource or an AlarmPointDataSource; any other type
     * fails the cast in the else branch.
     */
    private long getNewID() {
        String dbUrl;
        if (getDataSource() instanceof BasicDataSource) {
            dbUrl = ((BasicDataSource) getDataSource()).getUrl();
        } else {
            dbUrl = ((AlarmPointDataSource) getDataSource()).getUrl();
        }
        String incrementStatement = UPDATE_ID_SEQUENCES;
        String statement = SELECT_NEXT_SEQ_ID;

        // the sequence query depends on the database URL
        if (dbUrl.indexOf(ID_SEQUENCE_SUFFIXES[0]) >= 0) {
            statement += ID_SEQUENCE_SUFFIXES[1];
        } else {
            statement += ID_SEQUENCE_SUFFIXES[2];
        }

        // The returned id is the value read before the increment runs, so the read and the
        // increment must stay in this order.
        long id = getJdbcTemplate().queryForLong(statement);
        getJdbcTemplate().update(incrementStatement);
        return id;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * Returns the characters of the input; only a single-character input has that character XORed
     * with 0x25 before decode sees it.
     */
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * Changes the given array in place. Each character is XORed with a key chosen by its position
     * modulo 5, so the keys repeat every five characters; position 0 uses 3, and position 6 uses
     * 13 because 6 % 5 is 1. The result is interned, so equal decoded strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Columns are read by position, 1 to 4 as id, name, type, description, so every package query
     * must select them in that order. An unknown type text makes valueOf throw
     * IllegalArgumentException.
     */
    class ScriptPackageRowMapper implements RowMapper {
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            ScriptPackage scriptPackage = new ScriptPackageImpl();
            scriptPackage.setId(rs.getLong(1));
            scriptPackage.setName(rs.getString(2));
            scriptPackage.setType(ScriptPackageType.valueOf(rs.getString(3)));
            scriptPackage.setDescription(rs.getString(4));
            return scriptPackage;
        }
    }

    /**
     * Expects columns id, version, status, notes as a character LOB, and revision, in that order.
     * Status text must name a ScriptPackageVersionStatus constant.
     */
    class ScriptPackageVersionRowMapper implements RowMapper {
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            LobHandler lobHandler = new DefaultLobHandler();
            ScriptPackageVersionImpl version = new ScriptPackageVersionImpl();
            version.setId(rs.getLong(1));
            version.setVersion(rs.getString(2));
            version.setStatus(ScriptPackageVersionStatus.valueOf(rs.getString(3)));
            version.setNotes(lobHandler.getClobAsString(rs, 4));
            version.setRevision(rs.getLong(5));
            return version;
        }
    }

    /**
     * Expects columns id, type, name, notes, code as a character LOB, and metadata as a character
     * LOB, in that order; the script comes back without a package version set.
     */
    class ScriptRowMapper implements RowMapper {
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            LobHandler lobHandler = new DefaultLobHandler();
            ScriptImpl script = new ScriptImpl();
            script.setId(rs.getLong(1));
            script.setType(ScriptType.valueOf(rs.getString(2)));
            script.setName(rs.getString(3));
            script.setNotes(rs.getString(4));
            script.setCode(lobHandler.getClobAsString(rs, 5));
            String scriptMetaData = lobHandler.getClobAsString(rs, 6);
            // A null or empty metadata column leaves the script's actions as ScriptImpl sets them
            // by default. Any other text is parsed by the shared XStream instance into the action
            // list.
            if (scriptMetaData != null && scriptMetaData.length() > 0) {
                script.setActions((List) ActionFactory.getXstream().fromXML(scriptMetaData));
            }
            return script;
        }
    }

}
