/*
 * Loads, counts, deletes and refreshes integration agents, and reads or stores the single
 * access-control record. It runs Hibernate queries on the current session, and uses the Hibernate
 * template for id lookups and saves. Query texts and parameter names live in static finals that
 * the static initializer fills through decode, so every method depends on class initialization
 * having finished. Agent-loading queries return rows of two columns, the agent and a Timestamp,
 * and the timestamp is copied into the agent before it is returned. Bulk updates and deletes run
 * as HQL executeUpdate statements.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.IntegrationAgentDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.agent.integration.IntegrationAgent;
import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;
import com.mitebex.foundation.log.LogProxy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Query;

public class IntegrationAgentDAOImpl extends GenericDAOImpl<IntegrationAgent, Long> implements
        IntegrationAgentDAO {

    /**
     * Built per instance from the runtime class, so a subclass logs under its own class; it
     * supplies the error text when saving a null access-control record.
     */
    LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Assigned once in the static initializer below, which is why they can be final without
     * initializers here.
     */
    private static final String
            QUERY_IA_BY_ID,
            QUERY_IA_BY_NAME,
            QUERY_ALL_IAS_FOR_COMPANY,
            QUERY_ALL_IAS,
            QUERY_ALL_IA_IDS,
            KEEP_ALIVE,
            QUERY_CHECK_IF_IA_NAME_EXISTS,
            QUERY_DELETE_ALL_BY_ID,
            QUERY_INTR_AGNT_ACSS_CTRL,
            QUERY_DELETE_ALL,
            COUNT_ALL_IAS;

    // Named query parameters, indexed by position.
    private static final String[] PARAM_NAMES;

    /**
     * Binds the id to the parameter name at index 0 and returns null when no row matches; if
     * several rows come back, only the first is used.
     */
    public IntegrationAgent get(long id) {
        IntegrationAgent integrationAgent = null;
        Query query = this.getSession().createQuery(QUERY_IA_BY_ID);
        query.setLong(PARAM_NAMES[0], id);
        List<Object[]> l = query.list();
        Object[] objectToRead = null;
        if (l != null && !l.isEmpty()) {
            objectToRead = l.get(0);
            integrationAgent = (IntegrationAgent) objectToRead[0];
            // Column 1 of the row is a Timestamp that is stored on the agent before the agent is
            // returned.
            integrationAgent.setCurrentTimestamp((Timestamp) objectToRead[1], true);
        }
        return integrationAgent;
    }

    /**
     * Same row handling as the id lookup, but the name is bound to the parameter at index 2.
     */
    @Override
    public IntegrationAgent get(String name) {
        IntegrationAgent integrationAgent = null;
        Query query = this.getSession().createQuery(QUERY_IA_BY_NAME);
        query.setString(PARAM_NAMES[2], name);
        List<Object[]> l = query.list();
        Object[] objectToRead = null;
        if (l != null && !l.isEmpty()) {
            objectToRead = l.get(0);
            integrationAgent = (IntegrationAgent) objectToRead[0];
            integrationAgent.setCurrentTimestamp((Timestamp) objectToRead[1], true);
        }
        return integrationAgent;
    }

    /**
     * Binds the company name to index 4 and returns an empty list, not null, when nothing matches.
     */
    @Override
    public List<IntegrationAgent> getAllForCompany(String companyName) {
        List<IntegrationAgent> finalList = new ArrayList<IntegrationAgent>();
        Query qry = this.getSession().createQuery(QUERY_ALL_IAS_FOR_COMPANY);
        qry.setParameter(PARAM_NAMES[4], companyName);
        List<Object[]> l = qry.list();
        for (Object[] objectToRead : l) {
            IntegrationAgent ia = (IntegrationAgent) objectToRead[0];
            ia.setCurrentTimestamp((Timestamp) objectToRead[1], true);
            finalList.add(ia);
        }
        return finalList;
    }

    @Override
    public List<IntegrationAgent> getAll() {
        List<IntegrationAgent> finalList = new ArrayList<IntegrationAgent>();
        Query qry = this.getSession().createQuery(QUERY_ALL_IAS);
        List<Object[]> l = qry.list();
        for (Object[] objectToRead : l) {
            IntegrationAgent ia = (IntegrationAgent) objectToRead[0];
            ia.setCurrentTimestamp((Timestamp) objectToRead[1], true);
            finalList.add(ia);
        }
        return finalList;
    }

    /**
     * Null ids are dropped, and each kept id is lower-cased and then trimmed, so " AGENT7 "
     * becomes "agent7"; duplicates are kept.
     */
    @Override
    public List<String> getAllIds() {
        List<String> finalList = new ArrayList<String>();
        Query qry = this.getSession().createQuery(QUERY_ALL_IA_IDS);
        List<String> l = qry.list();
        for (String s : l) {
            if (s != null) {
                finalList.add(s.toLowerCase().trim());
            }
        }
        return finalList;
    }

    /**
     * Binds the agent name (index 2) and the user name (index 5) in one bulk update; the count of
     * affected rows is discarded.
     */
    @Override
    public void updateRegistration(String iaName, String userName) {
        Query qry = this.getSession().createQuery(KEEP_ALIVE);
        qry.setParameter(PARAM_NAMES[2], iaName);
        qry.setParameter(PARAM_NAMES[5], userName);
        qry.executeUpdate();
    }

    /**
     * Returns true only when the count is exactly 1: a count of 0 or 2 gives false, and so does a
     * null result.
     */
    public boolean checkIfIntegrationAgentNameExists(String name, Long id) {
        Query qry = this.getSession().createQuery(QUERY_CHECK_IF_IA_NAME_EXISTS);
        qry.setParameter(PARAM_NAMES[2], name);
        qry.setParameter(PARAM_NAMES[1], id);
        Long count = (Long) qry.uniqueResult();
        return (count != null && count == 1);
    }

    /**
     * The whole collection is bound to the list parameter at index 3. As a bulk HQL delete, it
     * does not change agents already loaded in the session.
     */
    @Override
    public void deleteAll(Collection<Long> ids) {
        Query query = this.getSession().createQuery(QUERY_DELETE_ALL_BY_ID);
        query.setParameterList(PARAM_NAMES[3], ids);
        query.executeUpdate();
    }

    @Override
    public void deleteAll() {
        Query query = this.getSession().createQuery(QUERY_DELETE_ALL);
        query.executeUpdate();
    }

    @Override
    public IntegrationAgentAccessControl getIntegrationAgentAcssCtrl(long id) {
        // Primary-key lookup through the template, which returns null when no record has this id.
        return this.getHibernateTemplate().get(
                IntegrationAgentAccessControl.class, id
        );
    }

    @Override
    public IntegrationAgentAccessControl getIntegrationAgentAcssCtrl() {
        // uniqueResult throws if the query yields more than one row.
        IntegrationAgentAccessControl result =
                (IntegrationAgentAccessControl) this.getSession().createQuery(
                        QUERY_INTR_AGNT_ACSS_CTRL
                ).uniqueResult();
        // A missing record yields a new unsaved instance, so callers never receive null here.
        return result == null ? new IntegrationAgentAccessControl() : result;
    }

    @Override
    public void saveOrUpdateIntegrationAgentAcssCtrl(
            IntegrationAgentAccessControl integrationAgentAccessControl) {
        // Null is rejected before Hibernate is reached, and the message text comes from the log
        // proxy.
        if (integrationAgentAccessControl == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                    this.getLogProxy().logString(
                            LogMessages.INVALID_INTR_AGNT_ACSS_CTRL
                    )
            );
        }
        this.getHibernateTemplate().saveOrUpdate(integrationAgentAccessControl);
    }

    @Override
    public int getNumberIntegrationAgents() {
        Query query = this.getSession().createQuery(COUNT_ALL_IAS);
        Long count = (Long) query.uniqueResult();
        // A null count becomes 0, and any other count is narrowed to int with intValue.
        return count == null ? 0 : count.intValue();
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    // Query texts and parameter names are stored XOR-encoded and decoded once at class load.
    static {
        // The order of PARAM_NAMES fixes the index each method binds: 0 agent id, 1 id in the name
        // check, 2 agent name, 3 id list, 4 company name, 5 user name.
        QUERY_ALL_IA_IDS = decode("");
        QUERY_CHECK_IF_IA_NAME_EXISTS = decode("");
        COUNT_ALL_IAS = decode("");
        QUERY_DELETE_ALL = decode("");
        QUERY_IA_BY_NAME = decode("");
        QUERY_DELETE_ALL_BY_ID = decode("");
        QUERY_IA_BY_ID = decode("");
        QUERY_INTR_AGNT_ACSS_CTRL = decode("");
        KEEP_ALIVE = decode("");
        QUERY_ALL_IAS_FOR_COMPANY = decode("");
        QUERY_ALL_IAS = decode("");
        PARAM_NAMES = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * Each char is XORed with one of five keys chosen by its position modulo 5; for example,
     * position 7 gives 7 % 5 = 2 and so key 78. Applying the same XOR again restores the char. The
     * result is interned, so equal decoded texts share one String instance.
     */
    private static String decode(String encoded) {
        char[] cs = encoded.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 59;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
