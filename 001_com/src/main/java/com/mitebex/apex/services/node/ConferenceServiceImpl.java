/*
 * Reads and writes Conference records through the current Hibernate session of an injected
 * SessionFactory. All query texts and parameter names are masked string constants, decoded once
 * when the class loads. Lookups bind one or two parameters and return either the first row or
 * null, or the whole result list. Bridge creation draws random eight-digit numbers until
 * findByBridgeNumber finds no match, saves the new conference, and then attaches it to an event
 * through EventDAO. The setters must run before any other method, because each operation goes
 * through the session factory or one of the DAOs they set.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.messaging.Conference;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;

public class ConferenceServiceImpl implements ConferenceService {

    /**
     * Milliseconds in 24 hours: 1000 × 60 × 60 × 24 = 86,400,000, which fits in int arithmetic
     * before it is widened to long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24; // 1 day
    private SessionFactory sessionFactory;
    private EventDAO eventDAO;
    private OrganizationDAO organizationDAO;

    /**
     * Decoded during class initialization, so decode must stay static and must not depend on
     * instance state.
     */
    private static final String QUERY_BY_INITIATOR = decode("");
    private static final String QUERY_END_TIME = decode("");
    private static final String QUERY_PARTICIPANT_BY_EVENT_ID = decode("");
    private static final String QUERY_INIT_SCENARIO = decode("");

    /**
     * Methods pick entries by position, so the order must not change: 0 is the conference id key
     * used by three methods, 2, 3, 5 and 8 are query texts, 1, 4, 6, 7, 9 and 10 are parameter
     * keys, and 11 is the time zone id read by findByInitiator.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    public ConferenceServiceImpl() {
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String encoded) {
        // Each character is XORed with a mask chosen by its index modulo 5, so the five masks
        // repeat every five characters; for example, index 7 gives 7 % 5 = 2, which selects 126.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the JVM's canonical instance, so equal constants share one String
        // object.
        return new String(chars).intern();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Conference findByBridgeNumber(String bridgeNumber) {
        Conference conference = null;
        Session session = sessionFactory.getCurrentSession();
        // The cutoff is exactly 24 hours before now and is bound as a timestamp parameter
        // alongside the bridge number.
        Date yesterday = new Date(System.currentTimeMillis() - ONE_DAY);
        Iterator<Conference> it = session.createQuery(STRINGS[8]).setParameter(STRINGS[6], bridgeNumber).setTimestamp(STRINGS[7], yesterday).iterate();
        // Only the first row is used; with no rows the method returns null, which both endBridge
        // and generateBridgeNumber treat as no match.
        if (it.hasNext()) {
            conference = it.next();
        }
        return conference;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Conference findByEventId(long eventId) {
        Iterator<Conference> it = null;
        Conference conference = null;
        it = sessionFactory.getCurrentSession()
                .createQuery(STRINGS[2])
                .setParameter(STRINGS[1], eventId).iterate();
        if (it.hasNext()) {
            conference = it.next();
        }        
        return conference;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Conference findByConferenceId(long conferenceId) {
        Iterator<Conference> it = null;
        Conference conference = null;
        it = sessionFactory.getCurrentSession().createQuery(STRINGS[5]).setParameter(STRINGS[0], conferenceId).iterate();
        if (it.hasNext()) {
            conference = it.next();
        }
        return conference;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Conference> findByInitiator(long initiatorId) {

        List<Conference> listResult = null;
        // The full list is loaded and then pruned in place through its own iterator, so the caller
        // receives the same list object minus the removed entries.
        listResult = sessionFactory.getCurrentSession().createQuery(QUERY_BY_INITIATOR).setParameter(STRINGS[10], initiatorId).list();
        
    // Loop through list and remove conferences that started more than a day ago.
    Iterator<Conference> iter = listResult.iterator();
        while(iter.hasNext())
        {
            Conference confe = iter.next();
            // The time zone is looked up by id, and the cutoff is recomputed from the current time
            // on every pass of the loop.
            TimeZone tz = TimeZone.getTimeZone(STRINGS[11]);
            
            Calendar c1 = Calendar.getInstance();
            c1.setTimeZone(tz);
            c1.setTime(new Date());
            // Moving back one calendar day in that zone can differ from 24 hours across a
            // daylight-saving change, unlike the fixed ONE_DAY cutoff used in findByBridgeNumber.
            c1.add(Calendar.DATE, -1); // Subtract a day
        
            Calendar c2 = Calendar.getInstance();
            c2.setTimeZone(tz);
            c2.setTime(confe.getStartTime());
        
            // Example: when checked at noon, a conference that started at 11:00 the previous day
            // is before the cutoff and is removed, while one that started at 13:00 the previous
            // day stays.
            if(c2.before(c1))
            {
                iter.remove();
            }
        }
        
        return listResult;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public String getInitiatingScenarioName(long conferenceId) {
        String scenarioName = null;
        
        // Returns the first value the query yields, or null when it yields nothing.
        Iterator<String> it = sessionFactory.getCurrentSession().createQuery(QUERY_INIT_SCENARIO).setParameter(STRINGS[0], conferenceId).iterate();
        if (it.hasNext()) {
            scenarioName = it.next();
        }
        
        return scenarioName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<PhoneCallAuditEvent> getParticipantsByConferenceId(long conferenceId) {
        // Both participant lookups return every matching audit event as a full list; they differ
        // only in their query and key parameter.
        return sessionFactory.getCurrentSession().createQuery(STRINGS[3]).setParameter(STRINGS[0], conferenceId).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<PhoneCallAuditEvent> getParticipantsByEventId(long eventId) {
        return sessionFactory.getCurrentSession().createQuery(QUERY_PARTICIPANT_BY_EVENT_ID).setParameter(STRINGS[4], eventId).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Date getParticipantEndTime(long participantId) {
        Date endTime = null;
        Iterator<Date> it = sessionFactory.getCurrentSession().createQuery(QUERY_END_TIME).setParameter(STRINGS[9], participantId).iterate();
        if (it.hasNext()) {
            endTime = it.next();
        }
        return endTime;
    }
    
    @Override
    public void endBridge(String calledPartyNumber) {
        // if the bridge number is what is being dialed then close the currently active bridge        
        Conference conference = findByBridgeNumber(calledPartyNumber);
        // When no conference matches the dialed number nothing changes; otherwise the end time
        // becomes now and the conference is written back through save.
        if (conference != null) {
            conference.setEndTime(new Date());
            save(conference);
        }
    }

    @Override
    public Conference createHostedConferenceBridge(long eventId) {
        
        Conference conference = new Conference();

        // Build the conference with an auto generated, unused bridge number.
        String bnum = generateBridgeNumber();

        conference.setBridgeNumber(bnum);
        conference.setStartTime(new Date(System.currentTimeMillis()));

        // The conference is saved before it is linked, so the event saved below refers to an
        // entity the session already holds.
        sessionFactory.getCurrentSession().saveOrUpdate(conference);

        Event evt = null;
        // The result is dereferenced without a check, so eventId must name an existing event.
        evt = eventDAO.getEvent(eventId);
        evt.setConference(conference);

        eventDAO.saveOrUpdateEvent(evt);

        return conference;
    }

    @Override
    public Long getCompanyIdByConferenceId(long conferenceId) {
        return organizationDAO.getCompanyIdByConferenceId(conferenceId);
    }

    /**
     * nextInt(80000000) yields 0 to 79,999,999, so adding 10,000,000 always gives an eight-digit
     * number from 10,000,000 to 89,999,999; for example, a draw of 5 becomes 10000005.
     */
    private String generateBridgeNumber() {
        String bnum = "";

        // A single SecureRandom instance serves every retry within one call.
        SecureRandom rand = new SecureRandom();
        
        // Make sure bridge number is unique in system
        while (bnum.isEmpty()) {
            // 8 digit number between 10000000 and 89999999
            bnum = String.valueOf(rand.nextInt(80000000) + 10000000);

            // Does bnum already exist before continuing.
            if (findByBridgeNumber(bnum) != null) {
                // Clearing the candidate keeps the loop running, because the while condition only
                // checks whether bnum is empty.
                bnum = "";
            }
        }
        
        return bnum;
    }

    @Override
    public void save(Conference conference) {
        // saveOrUpdate inserts a conference the session has not seen before, or updates one it
        // already knows; endBridge uses this to persist the new end time.
        sessionFactory.getCurrentSession().saveOrUpdate(conference);
    }

    /**
     * The constructor takes no arguments, so these setters are the only way the three
     * collaborators get set.
     */
    public void setEventDAO(EventDAO eventDAO) {
        this.eventDAO = eventDAO;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void setOrganizationDAO(OrganizationDAO organizationDAO) {
        this.organizationDAO = organizationDAO;
    }
}
