/*
 * Tracks telephone contact sessions per node. It creates a session from a live notification, fills
 * in the person and node, and checks, deletes and expires sessions. It also counts sessions to
 * decide whether a new line may open.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import java.util.Date;
import java.util.Map;

/**
 * Contact (telephone) sessions of the nodes: their life cycle, and the line capacity left for new calls.
 */
public interface ContactSessionService {
    /**
     * Whether an organization may open another line.
     */
    enum OrgCapacity {
        AVAILABLE,
        /**
         * The two refusal values keep a system-wide shortage apart from one organization's own
         * limit, so callers can report which limit was hit.
         */
        NO_SYSTEM_CAPACITY,
        NO_ORG_CAPACITY
    }


    boolean isSessionValid(Person person);

    void saveOrUpdateSession(ContactSession session);

    void deleteSessionById(long contactSessionId);

    boolean isContactSession(long contactSessionId);

    ContactSession getContactSession(long contactSessionId);

    void deleteAllContactSessions(long nodeId);

    ContactSession createContactSession(long nodeId, LiveNotification liveNotification);

    ContactSession populateContactSession(ContactSession session, long personId, long nodeId);

    void deleteExpiredContactSessions(Date activeTime);

    /**
     * Same expiry by activity time, with an added force flag.
     */
    void deleteExpiredContactSessions(Date activeTime, boolean force);

    /**
     * Returns Long counts under Long keys for one session type.
     */
    Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType);

    Long getCountOfSessions(long orgId);

    /**
     * Returns one of the OrgCapacity values for a protocol and organization id, with isPreempt
     * passed as a flag.
     */
    ContactSessionService.OrgCapacity checkForAvailableCapacity(MessageProtocol protocol, long orgId, boolean isPreempt);
}
