package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TeamTemplate;
import com.mitebex.apex.model.TeamTemplateImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The implementation of the {@link TeamTemplateDAO} interface using Hibernate. This is an Apex-specific
 * implementation of {@link HibernateDaoSupport}, which provides convenience methods for obtaining Hibernate
 * templates and sessions by injection of the Hibernate SessionFactory instance.
 */
public class TeamTemplateDAOImpl extends HibernateDaoSupport implements TeamTemplateDAO {
    // Private encapsulation of the log.
    private LogProxy logProxy = new LogProxy(this.getClass());

    private static final String QUERY_TEAM_TEMPLATE_COUNT = decode("");
    private static final String QUERY_TEAM_TEMPLATE_COUNT_FOR_PERSON = decode("");
    private static final String QUERY_TEAM_TEMPLATE_BY_RECIPIENT = decode("");

    private static final String CHECK_TEAM_TEMPLATE_NAME_EXIST = decode("");
    
    private static final String[] QUERY_PARAMETER_NAMES = {decode(""), decode(""), decode("")};

    /**
     * Decodes a string constant stored in XOR-masked form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#getTeamTemplate(long)
     */
    public TeamTemplate getTeamTemplate(long teamTemplateId) {
        return (TeamTemplate)getHibernateTemplate().get(TeamTemplateImpl.class, teamTemplateId);
    }

    /*
     * @see TeamTemplateDAO#mergeTeamTemplate(TeamTemplate)
     */
    public TeamTemplate mergeTeamTemplate(TeamTemplate teamTemplate) {
        return getHibernateTemplate().merge(teamTemplate);
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#saveOrUpdateTeamTemplate(TeamTemplate)
     */
    public void saveOrUpdateTeamTemplate(TeamTemplate teamTemplate) {
        // Check if team template is valid.
        if (teamTemplate == null) {
            // Invalid team template.
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_TEAMT_PERSIST));
        }

        // Not null, so persist the team template.
        getHibernateTemplate().saveOrUpdate(teamTemplate);
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#deleteTeamTemplate(TeamTemplate)
     */
    public void deleteTeamTemplate(TeamTemplate teamTemplate) {
        // Check if team template is valid.
        if (teamTemplate == null) {
            // Invalid team template.
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_TEAMT_REMOVE));
        }

        // Not null, so delete the team template.
        getHibernateTemplate().delete(teamTemplate);
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#getTeamTemplateCount()
     */
    public int getTeamTemplateCount() {
        return ((Long)getSession().createQuery(QUERY_TEAM_TEMPLATE_COUNT).uniqueResult()).intValue();
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#getTeamTemplateCount(Person)
     */
    public int getTeamTemplateCount(Person user) {
        Query query = getSession().createQuery(QUERY_TEAM_TEMPLATE_COUNT_FOR_PERSON);

        // Set the parameter.
        query.setParameter(0, user);

        // Get the resulting long of the count and return it as an int.
        return ((Long)query.uniqueResult()).intValue();
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#removeRecipientFromTeamTemplates(GroupableRecipient)
     */
    public void removeRecipientFromTeamTemplates(GroupableRecipient recipient) {
        // No validity checks occur at this level.
        Iterator<?> iterator = getTeamTemplates(recipient).iterator();
        while (iterator.hasNext()) {
            ((TeamTemplate)iterator.next()).removeMember(recipient);
        }
    }

    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#getTeamTemplates(GroupableRecipient)
     */
    public List<TeamTemplate> getTeamTemplates(GroupableRecipient recipient) {
        return getHibernateTemplate().find(QUERY_TEAM_TEMPLATE_BY_RECIPIENT, recipient);
    }

    /**
     * Provides access to the {@link LogProxy} used by this team template DAO as a convenience to all methods.
     * 
     * @return The log proxy.
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }
    /*
     * @see com.mitebex.apex.dao.TeamTemplateDAO#checkIfTeamTemplateNameInUse(long, java.lang.String, long)
     */
    public boolean checkIfTeamTemplateNameInUse(long ownerId, String name, long id) {
    	Query query = getSession().createQuery(CHECK_TEAM_TEMPLATE_NAME_EXIST);

        if (StringUtility.isEmptyString(name)) {
        	throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_TARGET_NAME));
        }
        query.setParameter(QUERY_PARAMETER_NAMES[0],name); // name to check
        query.setParameter(QUERY_PARAMETER_NAMES[2],new Long(ownerId));
        query.setParameter(QUERY_PARAMETER_NAMES[1],new Long(id));
        
        Long result = (Long)query.uniqueResult();
        if (result != null && result >= 1) {
        	return true;
        }
    	return false;
	}
}
