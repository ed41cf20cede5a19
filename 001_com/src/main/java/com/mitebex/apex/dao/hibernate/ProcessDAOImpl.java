/*
 * Data access for process records through Spring's Hibernate support: it loads a process by id or
 * by interpreter, finds the main process for an event or a notification, lists an event's
 * processes, picks out node-owned interpreters, and saves or deletes processes. Every query text
 * and parameter name is fixed once in the static initializer and shared by all methods, each of
 * which binds one entry of PARAM_NAMES. Lookups that expect a single row throw
 * AlarmPointInvalidArgumentException with a logged message when several rows come back. The
 * notification lookup also throws when no row comes back.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ProcessDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.process.AlarmPointProcess;
import com.mitebex.apex.model.process.AlarmPointProcessImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ProcessDAOImpl extends HibernateDaoSupport implements ProcessDAO {

    /**
     * Per-instance logger, used here only to format the messages carried by thrown exceptions.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());

    private static final String SELECT_MAIN_PROCESS_FOR_EVENT;
    private static final String SELECT_PROCESS_BY_INTERPRETER;
    private static final String SELECT_PROCESSES_BY_EVENT;
    private static final String SELECT_MAIN_PROCESS_FOR_NOTIFICATION;
    private static final String SELECT_NODE_OWNED_INTERPRETER;
    /**
     * Five parameter names, as used below: 0 is the notification id for the node-owned query, 1
     * the interpreter list, 2 the event id, 3 the interpreter, and 4 the notification id for the
     * main-process query.
     */
    private static final String[] PARAM_NAMES;

    static {
        // decode the query strings and the query parameter names
        String[] paramNames = new String[5];
        String selectMainProcessForEvent = null;
        String selectProcessByInterpreter = null;
        String selectProcessesByEvent = null;
        String selectMainProcessForNotification = null;
        String selectNodeOwnedInterpreter = null;
        int index = 0;
        String encoded = "";
        int step = 4;
        // Each pass XORs every character of the current text with a key that cycles through five
        // values by position mod 5 and interns the result. The switch on step then decides where
        // the result is stored and which step comes next.
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            // Step starts at 4, so the five query strings are filled in the order 4 to 8. Step -1
            // then reaches default and fills paramNames[0], and steps 0 to 3 fill slots 1 to 4.
            // Step 3 ends the loop, so the texts must follow exactly this sequence.
            switch (step) {
                case 0:
                    paramNames[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue decode;
                case 1:
                    paramNames[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue decode;
                case 2:
                    paramNames[index] = value;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue decode;
                case 3:
                    paramNames[index] = value;
                    break decode;
                case 4:
                    selectNodeOwnedInterpreter = value;
                    encoded = "";
                    step = 5;
                    continue decode;
                case 5:
                    selectProcessByInterpreter = value;
                    encoded = "";
                    step = 6;
                    continue decode;
                case 6:
                    selectMainProcessForNotification = value;
                    encoded = "";
                    step = 7;
                    continue decode;
                case 7:
                    selectProcessesByEvent = value;
                    encoded = "";
                    step = 8;
                    continue decode;
                case 8:
                    selectMainProcessForEvent = value;
                    encoded = "";
                    step = -1;
                    continue decode;
                default:
                    paramNames[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue decode;
            }
        }
        // Locals are copied into the static finals only after the loop, because Java rejects
        // assigning a final inside a loop that could run more than once.
        SELECT_MAIN_PROCESS_FOR_EVENT = selectMainProcessForEvent;
        SELECT_PROCESS_BY_INTERPRETER = selectProcessByInterpreter;
        SELECT_PROCESSES_BY_EVENT = selectProcessesByEvent;
        SELECT_MAIN_PROCESS_FOR_NOTIFICATION = selectMainProcessForNotification;
        SELECT_NODE_OWNED_INTERPRETER = selectNodeOwnedInterpreter;
        PARAM_NAMES = paramNames;
    }

    public AlarmPointProcess getProcess(long processId)
    {
        // HibernateTemplate.get returns null when no row has this primary key, so callers receive
        // null rather than an exception.
        return (AlarmPointProcess) getHibernateTemplate().get(AlarmPointProcessImpl.class, processId) ;
    }

    public AlarmPointProcess getProcess(final String interpreter) {

        AlarmPointProcess process = null;
        // Surrounding whitespace is trimmed from the interpreter before matching, so " x " and "x"
        // find the same process.
        List<AlarmPointProcess> processList = getHibernateTemplate().findByNamedParam(SELECT_PROCESS_BY_INTERPRETER, PARAM_NAMES[3], interpreter.trim());
        if(processList == null || processList.size() == 0) {
            // No match yields null rather than an exception.
            return process;
        } else if (processList.size() > 1) {
            // More than one process sharing an interpreter is treated as invalid data.
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                    LogMessages.TOO_MANY_NOTI_INT, new Object[]{interpreter}));
        } else {
            process = processList.get(0);
        }

        return process;
    }
    
    public List<String> getNodeOwnedInterpreters(List<String> interpreters, long notificationId) {
        
        // A raw Query is used because the interpreter collection has to be bound with
        // setParameterList to expand into a list parameter.
        Query query = getSession().createQuery(SELECT_NODE_OWNED_INTERPRETER);
        query.setParameterList(PARAM_NAMES[1], interpreters);
        query.setParameter(PARAM_NAMES[0], notificationId);
        
        List nodeOwnedInterpreters = query.list();
        if (nodeOwnedInterpreters == null) {
            // A null result is replaced with an empty list, so callers never receive null.
            nodeOwnedInterpreters = new ArrayList();
        }
        
        // cast result to string list
        return (List<String>) nodeOwnedInterpreters;
    }
    
    public void saveOrUpdateProcess(AlarmPointProcess process) {
        // Inserts a transient process or updates a persistent one, depending on Hibernate's view
        // of its identifier.
        getHibernateTemplate().saveOrUpdate(process);
    }
    
    public AlarmPointProcess getCurrentMainProcessForEvent(long eventId) {
        List<AlarmPointProcess> results = getHibernateTemplate().findByNamedParam(SELECT_MAIN_PROCESS_FOR_EVENT, PARAM_NAMES[2], eventId);
        AlarmPointProcess process = null;
        // Zero rows leaves process null, one row is returned, and two or more rows throw.
        if(results != null && results.size() != 0) {
            if (results.size() > 1) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                        LogMessages.TOO_MANY_NOTI_EVE, new Object[]{eventId}));
            } else {
                process = results.get(0);
            }
        }
        
        return process;
    }
    
    public List<AlarmPointProcess> getMainProcessesForEvent(long eventId) {
        // Runs the same query as getCurrentMainProcessForEvent but with no uniqueness check, so
        // every matching row is returned.
        return getHibernateTemplate().findByNamedParam(SELECT_MAIN_PROCESS_FOR_EVENT, PARAM_NAMES[2], eventId);
    }
    
    public List<AlarmPointProcess> getProcessesForEvent(Event event) {
    	// Binds the event's id under the same parameter name as the event-id queries above.
    	return getHibernateTemplate().findByNamedParam(SELECT_PROCESSES_BY_EVENT, PARAM_NAMES[2], event.getId());
    }
    
    public AlarmPointProcess getMainProcessForNotification(long notificationId) {
        List<AlarmPointProcess> results = getHibernateTemplate().findByNamedParam(SELECT_MAIN_PROCESS_FOR_NOTIFICATION, PARAM_NAMES[4], notificationId);
        AlarmPointProcess process = null;
        // Unlike the event lookup, a notification must have exactly one main process, so zero rows
        // is also an error.
        if(results == null || results.size() == 0) {
            // we have no main process
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                    LogMessages.TOO_FEW_PROC_NOTI, new Object[]{notificationId}));
        } else if (results.size() > 1) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                    LogMessages.TOO_MANY_PROC_NOTI, new Object[]{notificationId}));
        } else {
            process = results.get(0);
        }
        
        return process;
    }
    
    public void deleteProcess(AlarmPointProcess process) {
        getHibernateTemplate().delete(process);
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }
}
