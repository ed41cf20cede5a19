/*
 * Hibernate-backed data access for message domains and their predicates, built on Spring's
 * HibernateTemplate for simple finds and saves and on the current session's Query objects where
 * named or positional parameters are bound. Entities are read through HQL held in the constants
 * below, while writes go through saveOrUpdate or merge. Deletion is a soft delete that is pushed
 * to the database by persistMessageDomain, which flushes and then clears the whole session.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.MessageDomainDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.MessageDomainImpl;
import com.mitebex.apex.model.messaging.MessageDomainPredicate;
import com.mitebex.apex.model.messaging.MessageDomainPredicateImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.Collection;
import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MessageDomainDAOImpl extends HibernateDaoSupport implements MessageDomainDAO {
	/**
	 * Used only to turn LogMessages keys into the text of the exceptions thrown on bad input.
	 */
	private LogProxy logProxy = new LogProxy(getClass());

	private static final String QUERY_FROM = "";

	private static final String QUERY_WHERE_ORG = "";

	private static final String QUERY_ORDER_BY = "";
	
	private static final String QUERY_MSG_DMNS_BY_MSG_DMN_ORG = "";
	
	private static final String QUERY_ALL_MSG_DMN = "";

	private static final String QUERY_ORG_MSG_DMN = "";
	
	private static final String QUERY_EV_DMN_MSG_DMN = "";
			
	private static final String QUERY_MSG_DMN_ROLE = "";
	
	// Predicates
	private static final String QUERY_PRED_FROM = "";
	
	private static final String QUERY_PRED_WHERE_ORG = "";
	
	private static final String QUERY_PRED_BY_ORG = "";

	private static final String QUERY_ALL_SCENS_WITH_PRED = "";

	private static final String QUERY_MSG_DMN_WITH_EV_DMN_PRED = "";
	
	/**
	 * Looked up by index: entries 0, 1 and 3 are bound as named query parameters, and entry 2 is
	 * the role checked in getMessageDomainsByPerson.
	 */
	private static final String[] strings = { "", "", "", "" };
	
	@Override
	public MessageDomain attachMessageDomain(MessageDomain domain) {
		if (domain == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
					LogMessages.INVALID_MSG_DOMAIN));
		}
		// If saveOrUpdate fails, for example because another instance with the same identifier is
		// already in the session, merge copies the state onto the persistent instance and returns
		// that instance instead of the argument.
		try {
			getHibernateTemplate().saveOrUpdate(domain);
			return domain; 
		}
		catch (DataAccessException e) {
			return getHibernateTemplate().merge(domain);
		} catch (NonUniqueObjectException e) {
			return getHibernateTemplate().merge(domain);
		}
	}

	@Override
	public void deleteMessageDomain(MessageDomain domain) {
		if (domain == null) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
					LogMessages.INVALID_GROUP_REMOVE));
		}
		// Unlinks the domain from its event domain before marking it deleted, so the parent no
		// longer holds it. The row is flagged rather than removed.
		domain.getEventDomain().removeMessageDomain(domain);
		domain.setIsDeleted(true);
		// This only flushes pending changes and clears the session; afterwards every previously
		// loaded entity is detached.
		persistMessageDomain(domain);
	}

	@Override
	public List<MessageDomain> getAllMessageDomains() {
		return getHibernateTemplate().find(QUERY_ALL_MSG_DMN);
	}

	@Override
	public List<MessageDomain> getMessageDomainsByOrganization(
			Organization organization) {
		return getHibernateTemplate().find(QUERY_ORG_MSG_DMN, organization);
	}
	
	@Override
	public List<MessageDomain> getMessageDomainsByEventDomain(
			EventDomain eventDomain) {
		return getHibernateTemplate().find(QUERY_EV_DMN_MSG_DMN, eventDomain);
	}
	
	@Override
	public List<MessageDomain> getMessageDomainsByPerson(Person person) {
		// Dereferences person at once, so a null person throws NullPointerException. Holders of
		// the role get every domain of their organization; everyone else gets only domains
		// reachable through the groups they administer.
		if(person.hasRole(strings[2])) {
			return getMessageDomainsByOrganization(person.getOrganization());
		}
		else {
			Query query = getSession().createQuery(QUERY_MSG_DMN_ROLE);
			query.setParameterList(strings[1], person.getAdminAdministrativeGroups());
			return query.list();
		}
	}

	@Override
	public MessageDomain getMessageDomainById(long id) {
		// Hibernate get returns null when no row has this id.
		return (MessageDomain) getHibernateTemplate().get(MessageDomainImpl.class, id);
	}

	@Override
	public MessageDomain getMessageDomainByName(
			Organization organization, String msgDomainName) {
		if (organization == null || msgDomainName == null) {
			throw new AlarmPointInvalidDataException(getLogProxy().logString(
					LogMessages.INVALID_ORG_DOM));
		}
		// Parameters are positional: index 0 is the organization entity and index 1 is the name.
		Query query = getSession().createQuery(QUERY_MSG_DMNS_BY_MSG_DMN_ORG);
		query.setEntity(0, organization);
		query.setParameter(1, msgDomainName);
		List<MessageDomain> found = query.list();
		// Zero matches yields null, one yields that domain, and two or more are treated as corrupt
		// data and throw.
		if (found.size() == 0) {
			return null;
		} else if (found.size() == 1){
			return found.get(0);
		} else {
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
		}
	}

	@Override
	public boolean isMessageDomainPredicateInUse(MessageDomainPredicate predicate) {
		if(predicate == null) {
			return false;
		}
		Query query = getSession().createQuery(QUERY_ALL_SCENS_WITH_PRED);
		query.setEntity(strings[0], predicate);
		// The query returns a single count. A null or zero count means unused, while a count of 3,
		// for example, returns true.
		Long found = (Long) query.uniqueResult();
		return found != null && found != 0L;
	}

	@Override
	public Collection<Predicate> getPredicatesByOrganization(Organization organization) {
		if (organization == null) {
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG));
		}
		return getHibernateTemplate().find(QUERY_PRED_BY_ORG, organization);
	}

	@Override
	public MessageDomainPredicate getPredicateById(long id) {
		return (MessageDomainPredicate) 
				getHibernateTemplate().get(MessageDomainPredicateImpl.class, id);
	}

	@Override
	public void persistMessageDomain(MessageDomain domain) {
		if(domain == null) {
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_MSG_DOMAIN));
		}
		// Flushing before clearing writes pending changes first; clearing without the flush would
		// discard them.
		getHibernateTemplate().flush();
		getHibernateTemplate().clear();
	}

	private LogProxy getLogProxy() {
		return logProxy;
	}

	@Override
	public List<MessageDomain> getMessageDomainsWithEventPredicate(Predicate pred) {
		Query query = getSession().createQuery(QUERY_MSG_DMN_WITH_EV_DMN_PRED);
		query.setParameter(strings[3], pred);
		return query.list();
	}

	@Override
	public void saveOrUpdateMessageDomain(MessageDomain domain) {
		// Unlike attachMessageDomain, there is no null check and no merge fallback, so any failure
		// propagates to the caller.
		getHibernateTemplate().saveOrUpdate(domain);
	}
}
