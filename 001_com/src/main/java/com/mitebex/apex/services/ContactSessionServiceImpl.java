/*
 * Manages the lifecycle of voice contact sessions and checks whether voice line capacity is free.
 * Sessions are built from a live notification or from a person record, and each is kept only if
 * the session DAO's unique check accepts it. Deletion paths write a CALL_DROPPED phone audit event
 * for connected sessions that have a phone number. A static initializer fills the STRINGS table
 * and the lock used to fetch a shared Ehcache region lazily. That region makes sure a
 * duplicate-session failure for an event and person is logged once while its entry remains.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LocaleDAO;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.ContactSessionCreationFailure;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.services.node.ContactSessionService;
import com.mitebex.apex.services.utils.OrgReservedCapacity;
import com.mitebex.apex.services.utils.ReservedCapacityCalculator;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Service to manage all contact sessions
 */
public class ContactSessionServiceImpl extends AlarmPointObject
    implements ContactSessionService
{
    /**
     * Placed between the event id and the person id when getContactSesseionKey builds a cache key.
     */
    private static final String KEY_SEPARATOR = "";
    /**
     * Shared by all instances and fetched lazily by getCache; holds keys for event and person
     * pairs whose duplicate-session failure has already been logged.
     */
    private static Cache cache;
    /**
     * Monitor for the lazy lookup in getCache; it is assigned only at the end of the static
     * initializer.
     */
    private static Object scLock;
    private ContactSessionDAO sessionDAO;
    private ConfigurationDAO configurationDAO;
    private PersonDAO personDAO;
    private DeviceDAO deviceDAO;
    private LocaleDAO localeDAO;
    private com.mitebex.apex.dao.LiveNotificationDAO liveNotificationDAO;
    private AuditService auditService;

    @Override
    public boolean isSessionValid(Person person)
    {
        return getSessionDAO().isSessionValid(person);
    }

    @Override
    public void saveOrUpdateSession(ContactSession session)
    {
        getSessionDAO().saveOrUpdateSession(session);
    }

    @Override
    public void deleteSessionById(long contactSessionId)
    {
        getSessionDAO().deleteSession(contactSessionId);
    }

    public ContactSessionDAO getSessionDAO()
    {
        return sessionDAO;
    }

    public void setSessionDAO(ContactSessionDAO value)
    {
        sessionDAO = value;
    }

    @Override
    public boolean isContactSession(long contactSessionId)
    {
        return getSessionDAO().getContactSession(contactSessionId) != null;
    }

    @Override
    public ContactSession getContactSession(long contactSessionId)
    {
        return getSessionDAO().getContactSession(contactSessionId);
    }

    @Override
    public void deleteAllContactSessions(long nodeId)
    {
        // Every session on the node is deleted. Only connected sessions with a phone number also
        // get an audit event; all others are removed silently.
        List<ContactSession> sessions = getSessionDAO().retrieveAllContactSessions(nodeId);
        for (ContactSession session : sessions)
        {
            getSessionDAO().deleteSession(session.getId());
            if (session.isSessionConnected())
            {
                String callUid = session.getCallUid();
                PhoneNumber phoneNumber = session.getPhoneNumber();
                if (phoneNumber != null)
                {
                    // The number is sent as area code followed directly by the local part, so area
                    // code 555 and number 1234 give "5551234", while the country code goes in its
                    // own argument.
                    auditService.savePhoneAuditEvent(callUid, phoneNumber.getCountryCode(), phoneNumber.getAreaCode() + "" +
                        phoneNumber.getNumber(), session.getPersonId(), null, null, session.getNodeId(),
                        AlarmPointAuditEventType.CALL_DROPPED, STRINGS[0], session.getOrgId());
                }
            }
        }
    }

    @Override
    public ContactSession createContactSession(long nodeId, LiveNotification liveNotification)
    {
        // This update runs before any check below, so a device, type, owner or duplicate failure
        // does not skip it.
        getLiveNotificationDAO().updateLiveNotification(liveNotification);

        // A null device id fails here with a NullPointerException from longValue(), not with
        // ContactSessionCreationFailure.
        Device device = getDeviceDAO().getDevice(liveNotification.getDeviceId().longValue());
        if (device == null)
        {
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_DEVICE));
        }

        // The cast to VoiceDevice further down depends on this type check having passed.
        if (device.getType() != DeviceType.VOICE)
        {
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_DETYPE));
        }

        Person person = device.getOwner();
        if (person == null)
        {
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_PERSON));
        }

        VoiceDevice voiceDevice = (VoiceDevice) device;
        PhoneNumber phoneNumber = voiceDevice.getPhoneNumber();
        // A missing country code is filled from the owner's current site: the site's country id is
        // turned into a string and looked up through the locale DAO.
        if (StringUtility.isEmptyString(phoneNumber.getCountryCode()))
        {
            long siteId = person.getCurrentSite().getCountryId();
            phoneNumber.setCountryCode(getLocaleDAO().getCountryById(Long.toString(siteId)).getCountryCode());
        }

        ContactSession session = new ContactSession();
        session.setCreateTime(new Date());
        session.setLastActiveTime(session.getCreateTime());
        session.setPersonId(person.getId());
        session.setPhoneNumber(phoneNumber);

        // An empty script field is stored as null rather than as an empty string.
        if (StringUtility.isEmptyString(liveNotification.getContentStringField(STRINGS[7])))
        {
            session.setContactScript(null);
        }
        else
        {
            session.setContactScript(liveNotification.getContentStringField(STRINGS[7]));
        }
        session.setScriptPackageVersionId(liveNotification.getContentLongField(STRINGS[8]));
        session.setStatus(ContactSession.Status.PROCESS);
        session.setTargetName(voiceDevice.getTargetName());
        session.setDeviceTargetName(voiceDevice.getDeviceName().getName());
        session.setNodeId(nodeId);
        session.setProviderId(liveNotification.getDeliveryProvider().getId());
        session.setOrgId(person.getOrganization().getId());
        session.setSessionType(SessionType.OUTBOUND);

        // If the DAO does not accept the session, the caller always gets an exception. The failure
        // is logged only when no cache entry exists yet for this event and person, so repeats stay
        // quiet while that key remains cached.
        if (getSessionDAO().checkAndSaveUniquePersonContactSession(session) == false)
        {
            String key = getContactSesseionKey(liveNotification.getEventId(), session.getPersonId());
            if (getCache().get(key) == null)
            {
                // The element carries a null value because only the presence of the key is
                // checked.
                getCache().put(new Element(key, null));

                logContactSessionCreationFailed(liveNotification.getEventId(), session);
            }

            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_ALREADY_EXISTS_FOR_PERSON));
        }

        return session;
    }

    /**
     * Fills the caller's session from the person record and returns the same object. When the
     * DAO's unique check rejects the session it returns null instead of throwing, unlike
     * createContactSession; an unknown person id throws an invalid-data exception.
     */
    @Override
    public ContactSession populateContactSession(ContactSession session, long personId, long nodeId)
    {
        Person person = getPersonDAO().getPerson(personId);
        if (person == null)
        {
            throw new AlarmPointInvalidDataException(logString(LogMessages.CONT_NO_PERSON));
        }

        session.setPersonId(person.getId());
        session.setNodeId(nodeId);
        session.setTargetName(person.getNotificationTargetName());
        session.setCreateTime(new Date());
        session.setLastActiveTime(session.getCreateTime());
        session.setStatus(ContactSession.Status.PROCESS);
        session.setOrgId(person.getOrganization().getId());

        if (getSessionDAO().checkAndSaveUniquePersonContactSession(session) == false)
        {
            // Callers must handle a null result in this case.
            session = null;
        }

        return session;
    }

    public DeviceDAO getDeviceDAO()
    {
        return deviceDAO;
    }

    public void setDeviceDAO(DeviceDAO deviceDAO)
    {
        this.deviceDAO = deviceDAO;
    }

    public PersonDAO getPersonDAO()
    {
        return personDAO;
    }

    public void setPersonDAO(PersonDAO personDAO)
    {
        this.personDAO = personDAO;
    }

    public com.mitebex.apex.dao.LiveNotificationDAO getLiveNotificationDAO()
    {
        return liveNotificationDAO;
    }

    public void setLiveNotificationDAO(com.mitebex.apex.dao.LiveNotificationDAO liveNotificationDAO)
    {
        this.liveNotificationDAO = liveNotificationDAO;
    }

    @Override
    public void deleteExpiredContactSessions(Date activeTime)
    {
        // Non-forced form: sessions whose person still has live notifications are kept.
        deleteExpiredContactSessions(activeTime, false);
    }

    @Override
    public void deleteExpiredContactSessions(Date activeTime, boolean force)
    {
        // Without force, a session is deleted only when the DAO counts zero live notifications for
        // its person; with force, every session returned is deleted. The audit works as in
        // deleteAllContactSessions, but with STRINGS[6] as the reason argument.
        List<ContactSession> sessions = getSessionDAO().retrieveExpiredContactSessions(activeTime);
        for (ContactSession session : sessions)
        {
            if (force || (getSessionDAO().getNumberOfLiveNotification(session.getPersonId()) == 0))
            {
                getSessionDAO().deleteSession(session.getId());
                if (session.isSessionConnected())
                {
                    String callUid = session.getCallUid();
                    PhoneNumber phoneNumber = session.getPhoneNumber();
                    if (phoneNumber != null)
                    {
                        auditService.savePhoneAuditEvent(callUid, phoneNumber.getCountryCode(), phoneNumber.getAreaCode() + "" +
                            phoneNumber.getNumber(), session.getPersonId(), null, null, session.getNodeId(),
                            AlarmPointAuditEventType.CALL_DROPPED, STRINGS[6], session.getOrgId());
                    }
                }
            }
        }
    }

    public AuditService getAuditService()
    {
        return auditService;
    }

    public void setAuditService(AuditService auditService)
    {
        this.auditService = auditService;
    }

    public LocaleDAO getLocaleDAO()
    {
        return localeDAO;
    }

    public void setLocaleDAO(LocaleDAO localeDAO)
    {
        this.localeDAO = localeDAO;
    }

    public ConfigurationDAO getConfigurationDAO()
    {
        return configurationDAO;
    }

    public void setConfigurationDAO(ConfigurationDAO configurationDAO)
    {
        this.configurationDAO = configurationDAO;
    }

    @Override
    public Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType)
    {
        return getSessionDAO().getCountOfSessionsByOrg(sessionType);
    }

    @Override
    public Long getCountOfSessions(long orgId)
    {
        return getSessionDAO().getCountOfSessions(orgId);
    }

    @Override
    public ContactSessionService.OrgCapacity checkForAvailableCapacity(MessageProtocol protocol, long orgId, boolean isPreempt)
    {

        // Protocols other than SIP and PSTN never change this value, so they always report
        // AVAILABLE.
        ContactSessionService.OrgCapacity result = ContactSessionService.OrgCapacity.AVAILABLE;

        if (protocol == MessageProtocol.SIP)
        {
            List<QuotaUsage> quotaForOrganization = sessionDAO.getSipLineUsage();
            long totalLines = configurationDAO.getActiveSipDeviceEngineThreads();
            long usedLines = 0;
            List<OrgReservedCapacity> orgReservedCapacities = new ArrayList<OrgReservedCapacity>();
            Map<Long, Long> usedOutboundLinesByOrg = new HashMap<Long, Long>();
            Map<Long, Long> usedInboundLinesByOrg = new HashMap<Long, Long>();

            for (QuotaUsage quotaUsage : quotaForOrganization)
            {
                // The quota's org id is used when present; otherwise the row is charged to the
                // session's own org.
                long quotaOrgId = (quotaUsage.getQuotaOrgId() == null ?
                    quotaUsage.getSessionOrgId() : quotaUsage.getQuotaOrgId());
                // Null or negative figures count as zero, so a bad row cannot lower the usage
                // totals or the reserved minimums.
                long minInbound =
                    (quotaUsage.getMinInbound() == null || quotaUsage.getMinInbound() < 0) ?
                        0 : quotaUsage.getMinInbound();
                long minOutbound =
                    (quotaUsage.getMinOutbound() == null || quotaUsage.getMinOutbound() < 0) ?
                        0 : quotaUsage.getMinOutbound();
                long usedInbound =
                    (quotaUsage.getUsedInbound() == null || quotaUsage.getUsedInbound() < 0) ?
                        0 : quotaUsage.getUsedInbound();
                long usedOutbound =
                    (quotaUsage.getUsedOutbound() == null || quotaUsage.getUsedOutbound() < 0) ?
                        0 : quotaUsage.getUsedOutbound();

                // Usage from every row is added up. For example, rows with 2 inbound and 3
                // outbound, and with 1 inbound and 0 outbound, against 6 total lines give 6 >= 6,
                // which yields NO_SYSTEM_CAPACITY.
                usedLines += (usedInbound + usedOutbound);

                orgReservedCapacities.add(new OrgReservedCapacity(quotaOrgId, minInbound, minOutbound));
                // If two rows resolve to the same org, the later row replaces the earlier in both
                // maps. Both rows still add to usedLines and to the reserved list.
                usedInboundLinesByOrg.put(quotaOrgId, usedInbound);
                usedOutboundLinesByOrg.put(quotaOrgId, usedOutbound);
            }
            if (usedLines >= totalLines)
            {
                result = ContactSessionService.OrgCapacity.NO_SYSTEM_CAPACITY;
            }
            // This check runs after the system-wide one, so NO_ORG_CAPACITY replaces
            // NO_SYSTEM_CAPACITY when both apply.
            if (isPreempt)
            {
                ReservedCapacityCalculator calculator = new ReservedCapacityCalculator(totalLines, orgReservedCapacities);
                if (calculator.isQuotasApplicable())
                {
                    List<Long> orgList =
                        calculator.calculateOrgsWithOutboundCapacity(usedOutboundLinesByOrg, usedInboundLinesByOrg);
                    // A null list leaves the result unchanged; a non-null list that does not
                    // contain orgId means this org has no outbound room.
                    if (orgList != null)
                    {
                        if (!orgList.contains(orgId))
                        {
                            result = ContactSessionService.OrgCapacity.NO_ORG_CAPACITY;
                        }
                    }
                }
            }
        }

        if (protocol == MessageProtocol.PSTN)
        {

            // PSTN gets only a system-wide comparison of used lines against active engine threads.
            long usedLines = sessionDAO.getPstnLineUsage();
            long totalLines = configurationDAO.getActivePstnDeviceEngineThreads();

            if (usedLines >= totalLines)
            {
                result = ContactSessionService.OrgCapacity.NO_SYSTEM_CAPACITY;
            }
        }

        return result;
    }

    /**
     * Double-checked lazy lookup: the region is named after this class's fully qualified name and
     * is taken from the singleton manager that CacheManager.create() returns.
     */
    private static Cache getCache()
    {
        if (cache == null)
        {
            synchronized (scLock)
            {
                if (cache == null)
                {
                    cache = CacheManager.create().getCache(ContactSessionServiceImpl.class.getName());
                }
            }
        }

        return cache;
    }

    private void logContactSessionCreationFailed(long eventId, ContactSession session)
    {
        // Produces one info line: the audit type name, then event id, org id, person id, target
        // name and phone number, each preceded by an entry of STRINGS. Indexes 4 and 3 are used in
        // that order.
        StringBuilder builder = new StringBuilder(AlarmPointAuditEventType.DEVICE_CREATE_CONTACT_SESSION_FAILED.name());
        builder.append(STRINGS[1]).append(eventId);
        builder.append(STRINGS[2]).append(session.getOrgId());
        builder.append(STRINGS[4]).append(session.getPersonId());
        builder.append(STRINGS[3]).append(session.getTargetName());
        builder.append(STRINGS[5]).append(session.getPhoneNumber());

        getLogger().info(builder.toString());
    }

    private String getContactSesseionKey(long eventId, long personId)
    {
        StringBuilder builder = new StringBuilder();
        // Each event and person pair maps to one key, so a failure for the same person under a
        // different event is logged again.
        builder.append(eventId).append(KEY_SEPARATOR).append(personId);

        return builder.toString();
    }

    /**
     * Nine entries filled by the static block. Index 0 is the reason argument for node-wide drops,
     * 1 to 5 go into the failure log line, 6 is the reason argument for expiry drops, and 7 and 8
     * are content field names read in createContactSession.
     */
    private static final String[] STRINGS;
    static
    {
        // A small state machine. state starts at -1, so the first pass writes slot 0 through the
        // default branch, and each case then picks the next slot and source string. The pass that
        // runs with state 7 writes slot 8 and ends the loop.
        String[] table = new String[9];
        String[] target = table;
        int targetIndex = 0;
        String str = "";
        int state = -1;
        decode:
        while (true)
        {
            char[] charArray = str.toCharArray();
            int length;
            int index = 0;
            char[] chars;
            // each character is XOR-ed with a five-character rolling key
            for (length = (chars = charArray).length; length > index;)
            {
                chars[index] = ((char) (chars[index] ^ "D!e[h".charAt(index % 5)));
                index++;
            }
            // Interning makes repeated uses of these entries share one String instance.
            String intern = new String(charArray).intern();

            int current = state;

            // The write comes before the switch, which is why the last pass, whose case only
            // publishes, still fills slot 8.
            target[targetIndex] = intern;
            switch (current)
            {
            default:
                target = table;
                targetIndex = 1;

                str = "";
                state = 0;
                break;
            case 0:
                target = table;
                targetIndex = 2;

                str = "";
                state = 1;
                break;
            case 1:
                target = table;
                targetIndex = 3;

                str = "";
                state = 2;
                break;
            case 2:
                target = table;
                targetIndex = 4;

                str = "";
                state = 3;
                break;
            case 3:
                target = table;
                targetIndex = 5;

                str = "";
                state = 4;
                break;
            case 4:
                target = table;
                targetIndex = 6;

                str = "";
                state = 5;
                break;
            case 5:
                target = table;
                targetIndex = 7;

                str = "";
                state = 6;
                break;
            case 6:
                target = table;
                targetIndex = 8;

                str = "";
                state = 7;
                break;
            case 7:
                // STRINGS and scLock are set only after all nine slots are filled, and both are in
                // place before any instance method can call getCache.
                STRINGS = table;
                scLock = new Object();

                break decode;
            }
        }
    }
}
