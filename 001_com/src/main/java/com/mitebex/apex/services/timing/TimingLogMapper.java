/*
 * Turns one result row into a TimingLog for Spring JDBC queries, reading columns by the names held
 * in STRINGS. The related node, notification, parent and event are rebuilt as bare instances
 * carrying only their id. Callers therefore get the linked ids, not the full records.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationEvent;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class TimingLogMapper implements RowMapper {


    private static final String[] STRINGS = {
            "", "", "", "", "", "", "", ""
    };

    /**
     * Passed to getTimestamp so the driver reads stored timestamps in this calendar's zone instead
     * of the JVM default; one instance is shared by every call.
     */
    private static final Calendar GMT = Calendar
            .getInstance(TimeZone.getTimeZone(""));

    public Object mapRow(final ResultSet resultSet, int i) throws SQLException {
        Node node = null;
        // Reading as BigDecimal lets SQL NULL come back as null, which leaves node unset, whereas
        // getLong would give 0.
        BigDecimal nodeId = resultSet.getBigDecimal(STRINGS[7]);
        if (nodeId != null) {
            node = new NodeImpl() {};
            node.setId(nodeId.longValue());
        }

        Notification notification = null;
        BigDecimal notificationId = resultSet.getBigDecimal(STRINGS[3]);
        if (notificationId != null) {
            // Anonymous subclass whose behaviour methods do nothing; publish returns null and
            // every state check reports false, so the object holds only its id.
            notification = new NotificationBase() {
                public void process(NotificationEvent notificationEvent) { }
                public void terminate() { }
                public Set<Notification> publish(NotificationEvent notificationEvent) { return null; }
                public boolean isActiveState() { return false; }
                public boolean isCompleted() { return false; }
                public boolean isTerminated() { return false; }
            };
            notification.setId(notificationId.longValue());
        }

        Notification parent = null;
        BigDecimal parentId = resultSet.getBigDecimal(STRINGS[2]);
        if (parentId != null) {
            parent = new NotificationBase() {
                public void process(NotificationEvent notificationEvent) { }
                public void terminate() { }
                public Set<Notification> publish(NotificationEvent notificationEvent) { return null; }
                public boolean isActiveState() { return false; }
                public boolean isCompleted() { return false; }
                public boolean isTerminated() { return false; }
            };
            parent.setId(parentId.longValue());
        }

        // getLong returns 0 for a NULL event id, so event is never null and the constructor's
        // event check always passes here.
        EventImpl event = new EventImpl();
        event.setId(resultSet.getLong(STRINGS[5]));
        BigDecimal durationValue = resultSet.getBigDecimal(STRINGS[6]);
        // A NULL timestamp makes getTimestamp return null, and getTime then throws
        // NullPointerException. longValue drops any fraction of the duration, so 12.7 becomes 12.
        return new TimingLog(resultSet.getLong(STRINGS[1]),
                resultSet.getString(STRINGS[0]),
                event,
                new Date(resultSet.getTimestamp(STRINGS[4], GMT).getTime()),
                node, 
                (durationValue == null) ? null : durationValue.longValue(),
                notification, 
                parent
                );
    }
}
