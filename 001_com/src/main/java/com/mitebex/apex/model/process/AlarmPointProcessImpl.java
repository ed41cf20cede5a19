/*
 * Stores a script process as a serializable record: its id, the interpreter id, the event and
 * notification it runs for, whether it is the main process, and two key sets. The key sets start
 * empty, and the getters return the stored sets themselves, so keys added through them are kept.
 */
package com.mitebex.apex.model.process;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Persistent script process: the interpreter that runs it, its event and notification, and the keys of the
 * script objects it owns and shares.
 */
public class AlarmPointProcessImpl implements AlarmPointProcess, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until set, as are eventId and notificationId.
     */
    private long id;

    private String interpreterId;

    private long eventId;

    private long notificationId;

    /**
     * False by default; only setMainProcess changes it.
     */
    private boolean mainProcess;

    /**
     * The setters replace the whole set, and a null passed in is stored as given.
     */
    private Set<String> ownedScriptObjectKeys = new HashSet<String>();

    private Set<String> sharedScriptObjectKeys = new HashSet<String>();

    public AlarmPointProcessImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInterpreterId() {
        return interpreterId;
    }

    public void setInterpreterId(String interpreterId) {
        this.interpreterId = interpreterId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }

    @Override
    public Set<String> getOwnedScriptObjectKeys() {
        return ownedScriptObjectKeys;
    }

    public void setOwnedScriptObjectKeys(Set<String> ownedScriptObjectKeys) {
        this.ownedScriptObjectKeys = ownedScriptObjectKeys;
    }

    @Override
    public Set<String> getSharedScriptObjectKeys() {
        return sharedScriptObjectKeys;
    }

    public void setSharedScriptObjectKeys(Set<String> sharedScriptObjectKeys) {
        this.sharedScriptObjectKeys = sharedScriptObjectKeys;
    }
}
