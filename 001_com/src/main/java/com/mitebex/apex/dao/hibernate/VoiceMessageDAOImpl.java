/*
 * Saves, loads, counts, deletes and bulk-updates voice messages through Hibernate, using the
 * HibernateTemplate for entity operations and the current Session from getSession() for HQL
 * queries. Query text and parameter names are static constants produced by decode during class
 * initialization, and each query's named parameters are bound from fixed STRINGS indexes.
 * persistVoiceMessage flushes pending changes from earlier attach calls and then clears the
 * session, so any object loaded before it is detached afterwards. The bulk delete and event-id
 * update run directly against the database rather than through loaded entities.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.VoiceMessageDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.foundation.log.LogProxy;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class VoiceMessageDAOImpl extends HibernateDaoSupport implements
    VoiceMessageDAO {

  private LogProxy logProxy = new LogProxy(getClass());

  private static final String QUERY_VOICE_MESSAGE = decode("");

  private static final String QUERY_VOICE_MESSAGE_BY_ID = decode("");
  private static final String COUNT_QUERY_VOICE_MESSAGE_BY_PHRASE_ORGID = decode("");

  private static final String VOICE_RECORDING_EVENTS_BY_PHRASE = decode("");

  private static final String QUERY_REB_VOICE_MESSAGE_BY_PHRASE = decode("");

  private static final String UPDATE_EVENT_ID_FOR_REB_VOICE_MESSAGE = decode("");

  private static final String QUERY_EXPIRED_REB_RESPONSE_CHOICE_VOICE_MESSAGE = decode("");

  /**
   * Entries are used by position: 2 binds ids, 4 a phrase id, 5 an organisation id, 7 an event
   * status, 0 and 1 the scenario and event-id list, while 3 and 6 are whole query texts, so
   * reordering the array silently rebinds parameters.
   */
  private static final String[] STRINGS = { decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode("") };

  /**
   * Strings of this class are stored XOR-masked and unmasked at class load.
   */
  private static String decode(String masked) {
    // Each character is XORed with a key chosen by its position mod 5 (29, 87, 85, 55, 2), e.g.
    // position 7 uses 85; applying the same XOR twice restores the input, and intern makes equal
    // results share one instance.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 29;
        break;
      case 1:
        mask = 87;
        break;
      case 2:
        mask = 85;
        break;
      case 3:
        mask = 55;
        break;
      default:
        mask = 2;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  public VoiceMessage attachVoiceMessage(VoiceMessage voiceMessage) {
    // A null message is rejected before the session is touched, with the logged message text
    // carried by the exception.
    if (null == voiceMessage) {
      throw new AlarmPointCouldNotSaveOrUpdateException(
          getLogProxy().logString(LogMessages.INVALID_VMSG_PERSIST));
    }

    try {
      // saveOrUpdate reattaches the given instance; if it throws a DataAccessException, merge
      // copies its state onto a session-managed instance and returns that copy, so callers must
      // use the return value rather than their argument.
      getHibernateTemplate().saveOrUpdate(voiceMessage);
      return voiceMessage;
    } catch (DataAccessException dae) {
      return getHibernateTemplate().merge(voiceMessage);
    }
  }

  @Override
  public void persistVoiceMessage(VoiceMessage voiceMessage) {
    if (null == voiceMessage) {
      throw new AlarmPointCouldNotSaveOrUpdateException(
          getLogProxy().logString(LogMessages.INVALID_VMSG_PERSIST));
    }
    // Flush writes pending inserts and updates, then clear detaches every entity in the session,
    // so objects loaded earlier must be reloaded or reattached before further changes.
    getHibernateTemplate().flush();
    getHibernateTemplate().clear();
  }

  @Override
  public void deleteVoiceMessage(VoiceMessage voiceMessage) {
    getHibernateTemplate().delete(voiceMessage);
  }

  @Override
  public VoiceMessage getVoiceMessage(Long id) {
    Query query = getSession().createQuery(QUERY_VOICE_MESSAGE_BY_ID);
    query.setParameter(STRINGS[2], id);
    // uniqueResult gives null when no row matches and throws if more than one does.
    return (VoiceMessage) query.uniqueResult();

  }

  @Override
  @SuppressWarnings("unchecked")
  public List<VoiceMessage> getDeletableVoiceMessages() {
    // STRINGS[6] is the complete query text and takes no parameters.
    List<VoiceMessage> deletableVoiceMessages = getHibernateTemplate().find(
        STRINGS[6]);
    return deletableVoiceMessages;
  }

  private LogProxy getLogProxy() {
    return logProxy;
  }

  @Override
  public long countVoiceMessagesForPhrase(String pid, long orgId) {
    Query countQuery = getSession().createQuery(
        COUNT_QUERY_VOICE_MESSAGE_BY_PHRASE_ORGID);
    countQuery.setParameter(STRINGS[4], pid);
    countQuery.setParameter(STRINGS[5], orgId);
    Long counter = 0L;
    counter = (Long) countQuery.uniqueResult();
    // A null count is mapped to 0, so callers get 0 rather than null when the query returns no
    // row.
    if (counter == null)
      return 0L;
    else
      return counter;
  }

  @Override
  public boolean existsVoiceRecordingEvent(String pid) {
    Query query = getSession().createQuery(VOICE_RECORDING_EVENTS_BY_PHRASE);
    query.setParameter(STRINGS[4], pid);
    query.setParameter(STRINGS[7], EventStatus.ACTIVE);
    // Only the first element of the iterator is examined, so the answer is true as soon as one
    // active event matches.
    Iterator itr = query.iterate();
    if (itr.hasNext())
      return true;
    return false;
  }

  @Override
  public void deleteVoiceMessages(Scenario scenario) {
    // The bulk delete is keyed by the scenario id, so the scenario must not be null; it bypasses
    // the session, so matching VoiceMessage objects already loaded stay in the session unchanged.
    String deleteQuery = STRINGS[3];
    getSession().createQuery(deleteQuery).setParameter(
        STRINGS[2], scenario.getId()).executeUpdate();

  }

  @SuppressWarnings("unchecked")
  @Override
  public VoiceMessage findRebScenarioOrRuntimeVoiceMessageByPhrase(String pid) {
    Query query = getSession().createQuery(QUERY_REB_VOICE_MESSAGE_BY_PHRASE);
    query.setParameter(STRINGS[4], pid);
    List results = query.list();
    // No match yields null; with several matches only the first in the query's result order is
    // returned.
    if (results.size() == 0)
      return null;
    else
      return (VoiceMessage) results.get(0);
  }

  @Override
  public void updateEventIdForRuntimeVoiceMessages(long scenarioId,
      List<String> eventId) {
    Query query = getSession().createQuery(
        UPDATE_EVENT_ID_FOR_REB_VOICE_MESSAGE);
    query.setParameter(STRINGS[0], scenarioId);
    // setParameterList binds the whole eventId collection to a single named parameter; like the
    // delete, this bulk update does not refresh entities already loaded in the session.
    query.setParameterList(STRINGS[1], eventId);
    query.executeUpdate();
  }

}
