/*
 * Declares storage of script processes: lookup by id or interpreter name, save and delete, and
 * finding the main process or all processes of an event, or the main process of a notification.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.process.AlarmPointProcess;

import java.util.List;

/**
 * Data access for script processes of events and notifications.
 */
public interface ProcessDAO {

    AlarmPointProcess getProcess(long processId);

    AlarmPointProcess getProcess(String interpreter);

    /**
     * Narrows the given interpreter names for one notification id and returns them as a list.
     */
    List<String> getNodeOwnedInterpreters(List<String> interpreters, long notificationId);

    void saveOrUpdateProcess(AlarmPointProcess process);

    /**
     * Returns one current main process, whereas getMainProcessesForEvent returns them all.
     */
    AlarmPointProcess getCurrentMainProcessForEvent(long eventId);

    List<AlarmPointProcess> getMainProcessesForEvent(long eventId);

    List<AlarmPointProcess> getProcessesForEvent(Event event);

    AlarmPointProcess getMainProcessForNotification(long notificationId);

    void deleteProcess(AlarmPointProcess process);
}
