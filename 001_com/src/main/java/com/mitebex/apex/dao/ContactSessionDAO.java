/*
 * Declares storage of contact sessions by node id. It also covers a check of a person's session, a
 * lookup of expired sessions at a given date, and counts of sessions, live notifications, and SIP
 * and PSTN line usage.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access for phone contact sessions and line usage.
 */
public interface ContactSessionDAO {

    boolean isSessionValid(Person person);

    void deleteSession(long nodeId);

    void saveOrUpdateSession(ContactSession contactSession);

    ContactSession getContactSession(long nodeId);

    /**
     * Returns a boolean, so the caller learns whether this person's session was stored or refused.
     */
    boolean checkAndSaveUniquePersonContactSession(ContactSession contactSession);

    List<ContactSession> retrieveAllContactSessions(long nodeId);

    List<ContactSession> retrieveExpiredContactSessions(Date currentDate);

    Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType);

    Long getCountOfSessions(long nodeId);

    int getNumberOfLiveNotification(long nodeId);

    List<QuotaUsage> getSipLineUsage();

    long getPstnLineUsage();
}
