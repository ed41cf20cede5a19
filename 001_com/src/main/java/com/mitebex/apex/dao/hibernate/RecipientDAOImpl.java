/*
 * Looks up, checks and stores recipients through Hibernate, keyed by a target name that may carry
 * a sub-target after a '|' divider. Each lookup lowercases the name and splits off the sub-target
 * with getLowerTargetName and getLowerDeviceName. It then picks a query by whether a sub-target is
 * present and requires that no more than one row matches. Queries run either on the current
 * session through getSession or through the HibernateTemplate. The grouped lookup delegates to the
 * injected person, device and team DAOs, and the castTo and getGroupableRecipient methods turn
 * lazy proxies into concrete subclasses so casts succeed.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.DynamicTeamImpl;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RecipientDAOImpl extends HibernateDaoSupport implements RecipientDAO {
	@Override
	public Recipient findRecipient(final String targetName) {
		// The head before the divider and the sub-target after it are lowercased separately; a
		// null sub-target selects the single-name query below.
		String lowerTargname = getLowerTargetName(targetName);
		String lowerSubtarg = getLowerDeviceName(targetName);
		Query query = null;
		List<Recipient> recs = null;
		if (lowerSubtarg == null) {
			query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME);
			query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
			recs = query.list();
		} else {
			query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE);
			query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
			query.setParameter(SUB_TARGET_NAME_LOWER_SUB, lowerSubtarg);
			recs = query.list();
			// When treating the sub-target as a device finds nothing, the same two names are
			// retried with the recipient-form query, so the device reading always wins when both
			// would match.
			if (recs == null || recs.size() < 1) {
				query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC);
				query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
				query.setParameter(SUB_TARGET_NAME_LOWER_SUB, lowerSubtarg);
				recs = query.list();
			}
		}
		
		// Exactly one match is required: zero rows throws not-found with the name as the caller
		// passed it, and two or more rows throw invalid-data rather than picking one.
		if (recs == null || recs.size() < 1) {
			throw new AlarmPointNotFoundException(getLogProxy().logString(
					LogMessages.NO_RECIPIENTS, new Object[]{ targetName }));
		} else if (recs.size() > 1){ 
			throw new AlarmPointInvalidDataException(getLogProxy().logString(
					LogMessages.MANY_RECIPIENTS, new Object[0]));
		}
		return recs.get(0);
	}

    @Override
    public Recipient findRecipientInOrg(final Organization org, final String targetName) {
        final String lowerTargname = getLowerTargetName(targetName);
        final String lowerSubtarg = getLowerDeviceName(targetName);
        Query query;
        List<Recipient> recs = null;
        if (lowerSubtarg == null) {
            query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_IN_ORG);
            query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
            query.setParameter(ORGANIZATION_PARAM, org);
            recs = query.list();
        } else {
            query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE_IN_ORG);
            query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
            query.setParameter(ORGANIZATION_PARAM, org);
            query.setParameter(SUB_TARGET_NAME_LOWER_SUB, lowerSubtarg);
            recs = query.list();
            if (recs == null || recs.size() < 1) {
                query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC_IN_ORG);
                query.setParameter(TARGET_NAME_LOWER_SUB, lowerTargname);
                query.setParameter(ORGANIZATION_PARAM, org);
                query.setParameter(SUB_TARGET_NAME_LOWER_SUB, lowerSubtarg);
                recs = query.list();
            }
        }
        
        if (recs == null || recs.size() < 1) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(
                    LogMessages.NO_RECIPIENTS, new Object[]{ targetName }));
        } else if (recs.size() > 1){ 
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.MANY_RECIPIENTS, new Object[0]));
        }
        return recs.get(0);
    }
    
    @Override
    public Recipient findRecipient(final Organization org, final String targetName) {
        String lowerTargname = getLowerTargetName(targetName);
        String lowerSubtarg = getLowerDeviceName(targetName);
        String queryToUse;
        Object[] parameters;
        if (lowerSubtarg == null) {
            queryToUse = QUERY_FIND_BY_TARGET_NAME_AND_ORG;
            parameters = new Object[] { org, lowerTargname };
        } else {
            queryToUse = QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG;
            parameters = new Object[] { org, lowerTargname, lowerSubtarg };
        }
        // HibernateTemplate.find binds the array entries to positional placeholders in order, so
        // the array order must match the chosen query.
        List<Recipient> recs = getHibernateTemplate().find(queryToUse, parameters);
        
        if (recs == null || recs.size() < 1) {
        	return null;
        } else if (recs.size() > 1){ 
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.MANY_RECIPIENTS, new Object[0]));
        }
        return recs.get(0);
    }
    
    @Override
    public Recipient findRecipientDevice(final Organization org, final String targetName) {
        String lowerTargname = getLowerTargetName(targetName);
        String lowerSubtarg = getLowerDeviceName(targetName);
        String queryToUse;
        Object[] parameters;
        
        queryToUse = QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG;
        parameters = new Object[] { org, lowerTargname, lowerSubtarg };
        
        List<Recipient> recs = getHibernateTemplate().find(queryToUse, parameters);
        if (recs == null || recs.size() < 1) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(
                    LogMessages.NO_RECIPIENTS, new Object[]{ targetName }));
        } else if (recs.size() > 1){ 
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.MANY_RECIPIENTS, new Object[0]));
        }
        return recs.get(0);
    }

    @Override
    public List<String> findRecipientNames(final Organization org, final Set<String> targetNames) {
        // The factory's current session is used, so a session must already be bound to the calling
        // context.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        
        HibernateQueryUtil queryUtility = new HibernateQueryUtil();
        queryUtility.setHibernateSession(session);

        //all the lookup names have been lower cased already, 
        //  so treat the database field as 'lower' too
        List<String> lowerTargnames = new ArrayList<String>();
        for (String s : targetNames) {
            String lowerTargname = getLowerTargetName(s);
            lowerTargnames.add(lowerTargname);
        }
        // The clause text and the later setInClauseParameters call are given the same prefix and
        // the same list; keep them in step or the placeholders and bound values will not line up.
        String clause = queryUtility.buildInClause( TARGET_NAME_LOWER_REC, TARGET_NAME_LOWER_COLUMN, TARGET_NAME_ARRAY, lowerTargnames );

        // add the rest of the clauses
        queryUtility.setQueryString( QUERY_RECIPIENT_NAMES + clause );

        Query q = queryUtility.getQuery();
        q.setParameter( RECIPIENT_NAMES_ORGANIZATION_PARAM, org );

        queryUtility.setInClauseParameters( q, TARGET_NAME_ARRAY, lowerTargnames );

        List<Recipient> recipients = q.list();
        // No match at all yields null rather than an empty list, so callers must check for null.
        if (recipients == null || recipients.size() < 1) {
            return null;
        }
        
        // One output entry per input name: a match with a sub-target becomes display name,
        // divider, sub-target and the device category label; a match without one becomes display
        // name plus its category name; an unmatched name is copied unchanged.
        List<String> sorted = new ArrayList<String>();
        for (String s : targetNames) {
            Recipient rec = findRecipientByTargetName(recipients, getLowerTargetName(s));
            if (rec != null) {
                // The sub-target is read without lowercasing so it is shown with its original
                // spelling.
                String lowerSubtarg = getDeviceName(s,false);
                if (!StringUtility.isEmptyString(lowerSubtarg)) {
                    sorted.add(getUsefulDisplayName(rec) + RECIPIENT_DIVIDER + lowerSubtarg + "" + RecipientCategory.DEVICE.getFormattedName());
                } else {
                    sorted.add(getUsefulDisplayName(rec) + ""+ rec.getCategoryName());
                }

            } else {
                sorted.add(s);
            }
        }
        
        return sorted;
    }
    
    @Override
    public List<Recipient> getRecipientsByIds(Collection<Long> recipientIds) {
    	// The whole id collection is bound as one list parameter; the order of the result is
    	// whatever the query returns.
    	return getSession().createQuery(QUERY_RECIPIENTS_BY_IDS).setParameterList(IDS_PARAM, recipientIds).list();
    }
    /**
     * Linear, case-insensitive scan that returns the first recipient whose target name matches, or
     * null when none does.
     */
    private Recipient findRecipientByTargetName(List<Recipient> recipients, String name) {
        for (Recipient recipient : recipients) {
            if (recipient.getTargetName().equalsIgnoreCase(name)) {
                return recipient;
            }
        }
        return null;
    }

    /**
     * People are shown by full name; every other recipient type uses its display name.
     */
    private static String getUsefulDisplayName(Recipient rec) {
        return rec instanceof Person ? ((Person) rec).getFullName() : rec.getDisplayName();
    }
    
    @Override
    public Recipient findGroupRecipient(final Organization org, final String targetName) {
        // Delegates to findRecipient(org, name), so it returns null on no match and throws on
        // duplicates.
        return findRecipient(org, targetName);
    }

    @Override
    public boolean isGroupTargetNameInUse(final Organization org, final String targetName, final String id) {
        // Delegates to isTargetNameInUse with the same arguments.
        return isTargetNameInUse(org, targetName, id);
    }

    /**
     * Counts recipients in the organization using the name, binding by position: organization,
     * lowercase target name, the id as a Long, and in the sub-target form the lowercase sub-target
     * fourth. A null or non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    public boolean isTargetNameInUse(final Organization org, final String targetName, final String id) {
        String lowerTargname = getLowerTargetName(targetName);
        String lowerSubtarg = getLowerDeviceName(targetName);
        Query query;
        if (lowerSubtarg == null) {
            query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_IN_USE);
            query.setParameter(0, org);
            query.setParameter(1, lowerTargname);
            query.setParameter(2, Long.valueOf(id));
        } else {
            query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_AND_DEVICE_NAME_IN_USE);
            query.setParameter(0, org);
            query.setParameter(1, lowerTargname);
            query.setParameter(2, Long.valueOf(id));
            query.setParameter(3, lowerSubtarg);
        }
        // The count comes back as a Long; zero means not in use, one means in use, and more than
        // one is treated as invalid data and throws.
        final long countInUse = ((Long) query.uniqueResult()).intValue();
        if (countInUse < 1) {
            return false;
        } else if (countInUse > 1) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
        } else {
            return true;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
	public Recipient findGroupTeamRecipient(final Organization org, final String targetName) {
        String lowerTargname = getLowerTargetName(targetName);
        String lowerSubtarg = getLowerDeviceName(targetName);
        String queryToUse;
        Object [] parameters;
        if (lowerSubtarg == null) {
            queryToUse = QUERY_GROUP_TEAM_RECIPIENT;
            parameters = new Object[]{org, lowerTargname};
        } else {
            queryToUse = QUERY_GROUP_TEAM_RECIPIENT_WITH_TARGET_NAME;
            parameters = new Object[]{org, lowerTargname, lowerSubtarg};
        }
        List<Recipient> recs = getHibernateTemplate().find(queryToUse, parameters);
        if (recs == null || recs.size() < 1) {
            return null;
        } else if (recs.size() > 1){ 
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
        }
        return recs.get(0);
    }
    
    /**
     * When the divider check passes, only the part before the first '|' is returned, lowercased;
     * if it passes for "Ops|Pager" the result is "ops". Otherwise the whole name is lowercased. A
     * null name throws NullPointerException.
     */
    private String getLowerTargetName(String pTargname){
        if(pTargname.contains("")&&!pTargname.endsWith("")){
            String targname = pTargname.substring(0,pTargname.indexOf('|'));
            return targname.toLowerCase();
        }
        return pTargname.toLowerCase();
    }
    private String getLowerDeviceName(String pTargetName){
        // Lowercased sub-target, or null when the name carries none.
        return getDeviceName(pTargetName,true);
    }
    /**
     * Returns everything after the first '|' when the divider check passes, lowercased only if
     * asked, so "Ops|Pager" would give "pager" or "Pager"; otherwise null, which callers use to
     * choose the query without a sub-target.
     */
    private String getDeviceName(String pTargetName,boolean lowercase){
        if(pTargetName.contains("")&&!pTargetName.endsWith("")){
            int divIndex = pTargetName.indexOf('|');
            String subTarget = null;
            if(lowercase){
                subTarget = pTargetName.substring(divIndex+1, pTargetName.length()).toLowerCase();
            } else{
                subTarget = pTargetName.substring(divIndex+1, pTargetName.length());
            }
            return subTarget;
        }
        return null;
    }
    
    @Override
    public RecipientCategory findRecipientType(final String targetName) {
        // Returns the first category the query yields for the name, and throws a not-found error
        // without a message when there is none.
        List<RecipientCategory> types = getHibernateTemplate().find("", targetName);
        if (types == null || types.size() < 1) {
            throw new AlarmPointNotFoundException();
        }
        return types.get(0);
    }

    @Override
    public Recipient getRecipient(long recipientID) {
    	// HibernateTemplate.get returns null when no row has this id, and may hand back a lazy
    	// proxy if one is already in the session.
    	return (Recipient)getHibernateTemplate().get(RecipientImpl.class, recipientID);
    }
    
    @Override
    public Recipient mergeRecipient(Recipient recipient) {
    	// Returns the managed copy produced by merge; the passed object is not attached, so
    	// callers should keep using the returned instance.
    	return getHibernateTemplate().merge(recipient);
    }
    
    @Override
    public void saveOrUpdateRecipient(Recipient r) {
    	getHibernateTemplate().saveOrUpdate(r);
    }
    
	@Override
	public GroupableRecipient getGroupableRecipient(long id) {
		// A missing id yields null, and a loaded recipient that is not groupable throws
		// ClassCastException at the final cast.
		Recipient recipient = getRecipient(id);
		if(recipient instanceof HibernateProxy) {
			// The proxy is unwrapped to its real entity because a proxy built for the base
			// recipient class may not implement GroupableRecipient even when the row is one.
			recipient = (Recipient)((HibernateProxy)recipient).getHibernateLazyInitializer().getImplementation();
		}
		return (GroupableRecipient)recipient;
	}
	
	@Override
	public GroupableRecipient getGroupableRecipient(String id) {
		GroupableRecipient recipient = null;
		// A null id gives null; a non-numeric id throws NumberFormatException from Long.parseLong.
		if (id != null) {
			recipient = getGroupableRecipient(Long.parseLong(id));
		}
		
		return recipient;
	}
	
	@Override
	public GroupableRecipient mergeGroupableRecipient(Recipient r) {
		// The merged, managed copy is cast, so a recipient that is not groupable throws
		// ClassCastException.
		return (GroupableRecipient)getHibernateTemplate().merge(r);
	}
	
	@Override
	public Collection<GroupableRecipient> getGroupableRecipients(
			Collection<String> names) {
		// A TreeSet orders and deduplicates the people, devices and teams by their natural
		// ordering, so all elements must be mutually comparable or adding them throws.
		Collection<GroupableRecipient> recipients = new TreeSet<GroupableRecipient>();
		
		// A null or empty result from any of the three DAOs is skipped; the DAOs are called
		// without null checks, so they must be injected first.
		Collection<Person> people = getPersonDAO().getPersons(names);
		if(people != null && people.size() > 0) {
			recipients.addAll(people);
		}
		
		Collection<Device> devices = getDeviceDAO().getDevices(names);
		if(devices != null && devices.size() > 0) {
			recipients.addAll(devices);
		}
		
		Collection<? extends GroupableRecipient> teams = getTeamDAO().getTeams(names);
		if(teams != null && teams.size() > 0) {
			recipients.addAll(teams);
		}
		
		return recipients;
	}
	
	/**
	 * The collaborating DAOs are set through these setters before the lookups that use them run.
	 */
	public DeviceDAO getDeviceDAO() {
		return deviceDAO;
	}
	
	public void setDeviceDAO(DeviceDAO deviceDAO) {
		this.deviceDAO = deviceDAO;
	}
	
	public TeamDAO getTeamDAO() {
		return teamDAO;
	}
	
	public void setTeamDAO(TeamDAO teamDAO) {
		this.teamDAO = teamDAO;
	}

	public PersonDAO getPersonDAO() {
		return personDAO;
	}

	public void setPersonDAO(PersonDAO personDAO) {
		this.personDAO = personDAO;
	}

	public OrganizationDAO getOrganizationDAO() {
		return organizationDAO;
	}

	public void setOrganizationDAO(OrganizationDAO organizationDAO) {
		this.organizationDAO = organizationDAO;
	}

	private LogProxy getLogProxy() {
		return logProxy;
	}
	
	@Override
	public Person castToPerson(Recipient r) {
		// A proxy is replaced by a fresh load of the concrete person class by id, so the result is
		// not the base-class proxy; a non-proxy is cast directly and throws ClassCastException on
		// the wrong type.
		if(r instanceof HibernateProxy) {
			return (Person)getHibernateTemplate().get(PersonImpl.class,r.getId());
		}
		
		return (Person)r;
	}
	
	@Override
	public Device castToDevice(Recipient r) {
		// Same proxy handling as castToPerson, loading the concrete device class.
		if(r instanceof HibernateProxy) {
			return (Device)getHibernateTemplate().get(DeviceImpl.class,r.getId());
		}
		
		return (Device)r;
	}
	
	@Override
	public Group castToGroup(Recipient r) {
		// Same proxy handling as castToPerson, loading the concrete group class.
		if(r instanceof HibernateProxy) {
			return (Group)getHibernateTemplate().get(GroupImpl.class,r.getId());
		}
		
		return (Group)r;
	}
	
	@Override
	public DynamicTeam castToDynamicTeam(Recipient r) {
		// Same proxy handling as castToPerson, loading the concrete dynamic team class.
		if(r instanceof HibernateProxy) {
			return (DynamicTeam)getHibernateTemplate().get(DynamicTeamImpl.class,r.getId());
		}
		
		return (DynamicTeam)r;
	}

    // Constant strings are stored XOR-encoded and decoded at class initialization.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is combined with a key chosen by its position modulo five, in place on a
        // copied character array.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each constant a shared canonical string.
        return new String(chars).intern();
    }
	
    /**
     * One logger per concrete class, used to format the messages of the exceptions thrown by the
     * lookups.
     */
    private final LogProxy logProxy = new LogProxy(getClass());
    
    private DeviceDAO deviceDAO;
    private TeamDAO teamDAO;
    private PersonDAO personDAO;
    private OrganizationDAO organizationDAO;
    
    /**
     * Query texts used by the lookups; each must accept exactly the parameters, positional or
     * named, that its method binds.
     */
    private static final String QUERY_RECIPIENTS = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_ORG = decode("");
    private static final String QUERY_CHECK_IF_TARGET_NAME_IN_USE = decode("");
    private static final String QUERY_CHECK_IF_TARGET_NAME_AND_DEVICE_NAME_IN_USE = decode("");
    private static final String QUERY_GROUP_TEAM_RECIPIENT = decode("");
    private static final String QUERY_GROUP_TEAM_RECIPIENT_WITH_TARGET_NAME = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_IN_ORG = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE_IN_ORG = decode("");
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC_IN_ORG = decode("");
    private static final String QUERY_RECIPIENTS_BY_IDS = decode("");
    private static final String QUERY_RECIPIENT_NAMES = decode("");
    
    /**
     * Names of named query parameters; each must match the placeholder the corresponding query
     * declares.
     */
    private static final String ORGANIZATION_PARAM = decode("");
    private static final String RECIPIENT_NAMES_ORGANIZATION_PARAM = decode("");

    private static final String TARGET_NAME_LOWER_REC = decode("");
    private static final String TARGET_NAME_LOWER_COLUMN = decode("");
    private static final String TARGET_NAME_LOWER_SUB = decode("");
    private static final String SUB_TARGET_NAME_LOWER_SUB = decode("");
    private static final String TARGET_NAME_ARRAY = decode("");
    private static final String IDS_PARAM = decode("");
    /**
     * Text placed between a display name and its sub-target in findRecipientNames.
     */
    private static final String RECIPIENT_DIVIDER = decode("");
}
