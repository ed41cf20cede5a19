package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ServiceProviderDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProviderImpl;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Date;
import java.util.Collection;
import java.util.List;

import org.hibernate.Filter;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;

public class ServiceProviderDAOImpl extends DBMetaDataDAOImpl implements ServiceProviderDAO
{
    private LogProxy logProxy = new LogProxy(getClass());

    private static final long ONE_MINUTE_IN_MILLIS = 60000L;
    private static final String INTERNAL_PROTOCOL_PROVIDER_FILTER = decodeString("");
    private static final String QUERY_CHECK_IF_USER_LEVEL_PROTOCOL_NAME_EXISTS = decodeString("");
    private static final String QUERY_CHECK_IF__PROTOCOL_PROVIDER_NAME_EXISTS = decodeString("");
    private static final String QUERY_CHECK_IF_PROTOCOL_PROVIDER_EXISTS = decodeString("");
    private static final String QUERY_ALL_PROTOCOL_PROVIDERS = decodeString("");
    private static final String QUERY_ANY_SERVICE_PROVIDERS_OF_PROTOCOL_PROVIDER = decodeString("") + OrgUserServiceProvider.class.getName();
    private static final String QUERY_COUNT_PROTOCOL_PROVIDER_IN_USE = decodeString("");
    private static final String QUERY_DEVICES_FOR_ORG_SERVICE_PROVIDER = decodeString("");
    private static final String QUERY_FIND_BY_ORG_NAME = decodeString("");
    private static final String QUERY_FIND_BY_ORG_NAME_DEVICE_TYPE = decodeString("");
    private static final String QUERY_FAILED_PROTOCOL_PROVIDER_IDS = decodeString("");
    private static final String QUERY_FAILED_PROTOCOL_PROVIDER_IDS_USE_PRUNE = QUERY_FAILED_PROTOCOL_PROVIDER_IDS.replace(decodeString(""), decodeString(""));
    private static final String QUERY_FAILED_PROTOCOL_PROVIDERS = decodeString("");
    private static final String QUERY_FAILED_PROTOCOL_PROVIDERS_USE_PRUNE = decodeString("") + QUERY_FAILED_PROTOCOL_PROVIDER_IDS_USE_PRUNE + "";
    private static final String QUERY_FAILED_USER_SERVICE_PROVIDER_IDS = decodeString("");
    private static final String QUERY_FAILED_USER_SERVICE_PROVIDER_IDS_USE_PRUNE = QUERY_FAILED_USER_SERVICE_PROVIDER_IDS.replace(decodeString(""), decodeString(""));
    private static final String QUERY_FAILED_USER_SERVICE_PROVIDERS = decodeString("");
    private static final String QUERY_FAILED_USER_SERVICE_PROVIDERS_USE_PRUNE = decodeString("") + QUERY_FAILED_USER_SERVICE_PROVIDER_IDS_USE_PRUNE + "";
    private static final String QUERY_USER_SERVICE_PROVIDERS_BY_NAME = decodeString("");
    private static final String QUERY_CHECK_IF_PROTOCOL_CATEGORY_IN_USE_FOR_PSP = decodeString("");
    private static final String[] STRINGS = {
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString("")
    };

    public UserServiceProvider getUserServiceProvider(long objectId)
    {
        Long id = objectId;
        Object userServiceProvider = getHibernateTemplate().get(UserServiceProvider.class, id);
        return (UserServiceProvider) userServiceProvider;
    }

    public OrgUserServiceProvider getOrgUserServiceProvider(long objectId)
    {
        Long id = objectId;
        Object result = getHibernateTemplate().get(OrgUserServiceProvider.class, id);
        return (OrgUserServiceProvider) result;
    }

    public OrgUserServiceProvider getOrgUserServiceProviderByOrgName(long orgId, String orgUserServiceProviderName)
    {
        Object obj = getHibernateTemplate().find(QUERY_FIND_BY_ORG_NAME, new Object[] { new Long(orgId), orgUserServiceProviderName });
        if (((List) obj).isEmpty())
        {
            return null;
        }
        return (OrgUserServiceProvider) ((List) obj).get(0);
    }

    public List<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String orgUserServiceProviderName, DeviceType deviceType)
    {
        Query query = getSession().createQuery(QUERY_FIND_BY_ORG_NAME_DEVICE_TYPE);
        query.setParameter(STRINGS[8], orgUserServiceProviderName.toUpperCase());
        query.setParameter(STRINGS[7], deviceType.toString());
        return ((List<OrgUserServiceProvider>) query.list());
    }

    public void saveOrUpdate(OrgUserServiceProvider sp)
    {
        if (sp == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_USP_PERSIST, new Object[0]));
        }
        getHibernateTemplate().saveOrUpdate(sp);
    }

    public ProtocolServiceProvider getProtocolServiceProvider(long objectId)
    {
        Long id = objectId;
        Object protocolServiceProvider = getHibernateTemplate().get(ProtocolServiceProviderImpl.class, id);
        return (ProtocolServiceProvider) protocolServiceProvider;
    }

    public Collection<ProtocolServiceProvider> getProtocolServiceProviders(Collection<LicensedComponent> features)
    {
        if (!features.contains(LicensedComponent.HAS_APPLE_PUSH))
        {
            return getHibernateTemplate().find(STRINGS[10], MessageProtocol.APPLEPUSH);
        }
        return getHibernateTemplate().find(QUERY_ALL_PROTOCOL_PROVIDERS);
    }

    public void deleteProtocolLevelProvider(ProtocolServiceProvider protocolProvider)
    {
        if (protocolProvider == null)
        {
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_USP_REMOVE, new Object[0]));
        }
        // soft delete: the row is kept and only flagged as deleted
        protocolProvider.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(protocolProvider);
    }

    public void deleteOrgUserServiceProvider(OrgUserServiceProvider orgUserProvider)
    {
        if (orgUserProvider == null)
        {
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_USP_REMOVE, new Object[0]));
        }
        orgUserProvider.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(orgUserProvider);
    }

    public Collection<Device> getDevicesInUseBy(OrgUserServiceProvider orgUserProvider)
    {
        if (orgUserProvider == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_USP, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_DEVICES_FOR_ORG_SERVICE_PROVIDER);
        query.setParameter(STRINGS[9], orgUserProvider);
        return ((Collection<Device>) query.list());
    }

    public Collection<OrgUserServiceProvider> getServiceProvidersOfProtocolProvider(ProtocolServiceProvider protocolProvider)
    {
        if (protocolProvider == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG_USP, new Object[0]));
        }
        try
        {
            Filter internalProtocolProviderFilterObject = getSession().enableFilter(INTERNAL_PROTOCOL_PROVIDER_FILTER);
            internalProtocolProviderFilterObject.setParameter(STRINGS[3], protocolProvider.getId());
            Query query = getSession().createQuery(QUERY_ANY_SERVICE_PROVIDERS_OF_PROTOCOL_PROVIDER);
            return ((Collection<OrgUserServiceProvider>) query.list());
        }
        finally
        {
            getSession().disableFilter(INTERNAL_PROTOCOL_PROVIDER_FILTER);
        }
    }

    public boolean isProtocolProviderInUse(ProtocolServiceProvider protocolProvider)
    {
        final boolean retval;
        if (protocolProvider != null)
        {
            // native query, not HQL
            SQLQuery query = getSession().createSQLQuery(QUERY_COUNT_PROTOCOL_PROVIDER_IN_USE);
            query.setParameter(STRINGS[3], Long.valueOf(protocolProvider.getId()));
            Number result = (Number) query.uniqueResult();
            retval = ((result != null) && (result.longValue() > 0));
        }
        else
        {
            retval = false;
        }
        return retval;
    }

    public void saveOrUpdate(ProtocolServiceProvider sp)
    {
        if (sp == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PSP_PERSIST, new Object[0]));
        }
        getHibernateTemplate().saveOrUpdate(sp);
    }

    public ProtocolServiceProvider mergeProtocolServiceProvider(ProtocolServiceProvider sp)
    {
        if (sp == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PSP_MERGE, new Object[0]));
        }
        Object protocolServiceProviderMerge = getHibernateTemplate().merge(sp);
        return (ProtocolServiceProvider) protocolServiceProviderMerge;
    }

    public UserServiceProvider mergeUserServiceProvider(UserServiceProvider usp)
    {
        if (usp == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_USP_MERGE, new Object[0]));
        }
        Object userServiceProviderMerge = getHibernateTemplate().merge(usp);
        return (UserServiceProvider) userServiceProviderMerge;
    }

    public OrgUserServiceProvider mergeOrgUserServiceProvider(OrgUserServiceProvider osp)
    {
        if (osp == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_OSP_MERGE, new Object[0]));
        }
        Object orgUserServiceProviderMerge = getHibernateTemplate().merge(osp);
        return (OrgUserServiceProvider) orgUserServiceProviderMerge;
    }

    public boolean checkIfUserLevelProviderNameExists(String userLevelProviderName, Long userId, Long companyId)
    {
        if (userLevelProviderName == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME, new Object[0]));
        }
        if (userId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_ID, new Object[0]));
        }
        if (companyId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_USER_LEVEL_PROTOCOL_NAME_EXISTS);
        query.setParameter(0, userLevelProviderName);
        query.setParameter(1, userId);
        query.setParameter(2, companyId);
        Long count = (Long) query.uniqueResult();
        if (count != null && count >= 1)
        {
            return true;
        }
        else { return false; }
    }

    public boolean checkIfProtocolProviderNameExists(String providerName, Long userId)
    {
        if (providerName == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME, new Object[0]));
        }
        if (userId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_ID, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF__PROTOCOL_PROVIDER_NAME_EXISTS);
        query.setParameter(0, providerName);
        query.setParameter(1, userId);
        Long count = (Long) query.uniqueResult();
        if (count != null && count >= 1)
        {
            return true;
        }
        else { return false; }
    }

    public boolean checkIfDeviceServiceProviderExists(String deviceServiceProviderName, Long companyId)
    {
        if (deviceServiceProviderName == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME, new Object[0]));
        }
        if (companyId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_PROTOCOL_PROVIDER_EXISTS);
        query.setParameter(0, deviceServiceProviderName);
        query.setParameter(1, companyId);
        Long count = (Long) query.uniqueResult();
        if (count != null && count >= 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean checkIfProtocolCategoryIsInUse(MessageProtocol protocol)
    {
        Query query = getSession().createQuery(QUERY_CHECK_IF_PROTOCOL_CATEGORY_IN_USE_FOR_PSP);
        query.setParameter(0, protocol);
        Long count = (Long) query.uniqueResult();
        if (count != null && count >= 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public List<ProtocolServiceProvider> getFailedProtocolProviders(long minutesInFailure, long numResults)
    {
        String query = QUERY_FAILED_PROTOCOL_PROVIDERS;
        if (isPartitionPruneAvailable())
        {
            query = QUERY_FAILED_PROTOCOL_PROVIDERS_USE_PRUNE;
        }
        Query dbQuery = getSession().createQuery(query);
        dbQuery.setParameter(STRINGS[6], new Date(System.currentTimeMillis() - ONE_MINUTE_IN_MILLIS * minutesInFailure), Hibernate.custom(TimestampUTCUserType.class));
        dbQuery.setLong(STRINGS[5], numResults);
        if (isPartitionPruneAvailable())
        {
            dbQuery.setParameter(STRINGS[4], getTableName(ProtocolServiceProviderAuditEvent.class));
        }
        return dbQuery.list();
    }

    @SuppressWarnings("unchecked")
    public List<UserServiceProvider> getFailedUserServiceProviders(long minutesInFailure, long numResults)
    {
        String query = QUERY_FAILED_USER_SERVICE_PROVIDERS;
        if (isPartitionPruneAvailable())
        {
            query = QUERY_FAILED_USER_SERVICE_PROVIDERS_USE_PRUNE;
        }
        Query dbQuery = getSession().createQuery(query);
        dbQuery.setParameter(STRINGS[6], new Date(System.currentTimeMillis() - ONE_MINUTE_IN_MILLIS * minutesInFailure), Hibernate.custom(TimestampUTCUserType.class));
        dbQuery.setLong(STRINGS[5], numResults);
        if (isPartitionPruneAvailable())
        {
            dbQuery.setParameter(STRINGS[4], getTableName(UserServiceProviderAuditEvent.class));
        }
        return dbQuery.list();
    }

    public OrgUserServiceProvider getUserServiceProvider(String orgUserServiceProviderName)
    {
        OrgUserServiceProvider provider;
        Query query = getSession().createQuery(QUERY_USER_SERVICE_PROVIDERS_BY_NAME);
        query.setParameter(STRINGS[2], orgUserServiceProviderName);
        List results = query.list();
        if (results.size() > 0)
        {
            provider = (OrgUserServiceProvider) results.get(0);
        }
        else
        {
            provider = null;
        }
        return provider;
    }

    @SuppressWarnings("unchecked")
    public OrgUserServiceProvider getUserServiceProvider(String name, Long orgId)
    {
        if (StringUtility.isEmptyString(name))
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME, new Object[0]));
        }
        if (orgId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }
        Query query = getSession().createQuery(STRINGS[1]);
        query.setParameter(STRINGS[2], name);
        query.setParameter(STRINGS[0], orgId);
        List results = query.list();
        return results.size() > 0 ? (OrgUserServiceProvider) results.get(0) : null;
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(String value)
    {
        char[] arr = toMaskedChars(value);
        for (int i = 0, size = arr.length; i < size; i++)
        {
            arr[i] ^= (i % 5) == 0 ? '{' :
                      (i % 5) == 1 ? '\u0006' :
                      (i % 5) == 2 ? '\u0011' :
                      (i % 5) == 3 ? '\u0003' :
                      ':';
        }
        return new String(arr).intern();
    }

    private static char[] toMaskedChars(String value)
    {
        char[] array = value.toCharArray();
        if (array.length < 2)
            array[0] ^= ':';
        return array;
    }
}
