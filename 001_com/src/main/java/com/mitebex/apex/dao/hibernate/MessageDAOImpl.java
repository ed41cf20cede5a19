/*
 * Stores and loads message bus messages through Hibernate, wrapping each one in a MessageWrapper
 * entity whose flag records whether it has been posted. The static initializer builds every query
 * text and the nine parameter and column names once, and all methods share them. Save and read
 * paths copy the wrapper's database id onto the plain message so callers can address it later.
 * Bulk changes run as HQL updates on the current session, and the count runs as native SQL with a
 * positional parameter.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.communication.messages.InboundEventMessageImpl;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.component.communication.MessageBusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MessageDAOImpl extends HibernateDaoSupport implements MessageDAO
{
    // query parameter and column names
    private final static String[] strings;
    
    private static final String GET_LATEST_EXPECT_ACTIVE_TIME;
    private static final String DELETE_MESSAGE;
    private static final String GET_UNPOSTED_BY_BUS_ID;
    private static final String REPOSSESS_MESSAGES;
    private static final String UNPOST_MESSAGES;
    private static final String QUERY_MESSAGE_COUNT;
    private static final String COUNT_ORPHANS;
    private static final String ADOPT_ORPHANS;
    private static final String DELETE_ALL_MESSAGES;
    
    // the query texts are stored scrambled and unscrambled when the class is loaded
    static
    {
        // Each static final field must be assigned exactly once here; these texts need nothing
        // else, so their order is free.
        DELETE_MESSAGE = decode(toChars(""));
        GET_UNPOSTED_BY_BUS_ID = decode(toChars(""));
        QUERY_MESSAGE_COUNT = decode(toChars(""));
        REPOSSESS_MESSAGES = decode(toChars(""));
        UNPOST_MESSAGES = decode(toChars(""));
        DELETE_ALL_MESSAGES = decode(toChars(""));
        
        // Each name is unscrambled from its own fresh array; the methods below pick them by index,
        // so an entry's position is part of its meaning.
        String[] names = new String[9];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = decode(toChars(""));
        }
        strings = names;
        
        // The fully qualified name of MessageWrapper is spliced in at load time, so this text
        // follows any rename or move of that class.
        GET_LATEST_EXPECT_ACTIVE_TIME = decode(toChars(""))
            + MessageWrapper.class.getName()
            + decode(toChars(""));
        // The STOPPED constant's toString value is embedded as literal text; ADOPT_ORPHANS is
        // built the same way.
        COUNT_ORPHANS = decode(toChars(""))
            + ActivityStatus.STOPPED.toString()
            + decode(toChars(""));
        ADOPT_ORPHANS = decode(toChars(""))
            + ActivityStatus.STOPPED.toString()
            + decode(toChars(""));
    }
    
    @Override
    public void savePostedMessage(MessageBusMessage message)
    {
        // The true flag marks the message as posted; after saveOrUpdate assigns the id, it is
        // copied back onto the caller's message.
        MessageWrapper wrapper = new MessageWrapper(message, true);
        saveOrUpdate(wrapper);
        message.setId(wrapper.getId());
    }

    @Override
    public void saveUnpostedMessage(MessageBusMessage message)
    {
        MessageWrapper wrapper = new MessageWrapper(message, false);
        saveOrUpdate(wrapper);
        message.setId(wrapper.getId());
    }

    @Override
    public void injectMessage(MessageBusMessage message)
    {
        // Unlike the two save methods, the generated id is not copied back onto the message.
        saveOrUpdate(new MessageWrapper(message, false));
    }

    @Override
    public void delete(long messageId)
    {
        // Both delete overloads share this text; the single-id form binds the name at index 7,
        // while the set form binds a list under the name at index 2.
        Query query = getSession().createQuery(DELETE_MESSAGE);
        query.setParameter(strings[7], messageId, Hibernate.LONG);
        query.executeUpdate();
    }

    @Override
    public void delete(final Set<Long> messageIds)
    {
        Query query = getSession().createQuery(DELETE_MESSAGE);
        query.setParameterList(strings[2], messageIds, Hibernate.LONG);
        query.executeUpdate();
    }

    @Override
    public void reposessMessages(long fromBusId, Long toBusId)
    {
        Query query = getSession().createQuery(REPOSSESS_MESSAGES);
        // The explicit LONG type lets a null toBusId be bound, because Hibernate cannot infer a
        // type from a null value.
        query.setParameter(strings[0], toBusId, Hibernate.LONG);
        query.setParameter(strings[1], Long.valueOf(fromBusId));
        query.executeUpdate();
    }

    /**
     * @param busId
     * @param maximum
     * @return up to maximum unposted messages of the bus, with their ids set.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<MessageBusMessage> getUnpostedMessagesByBusId(long busId, int maximum)
    {
        Date now = new Date();
        Query query = getSession().createQuery(GET_UNPOSTED_BY_BUS_ID);
        query.setParameter(strings[5], Long.valueOf(busId));
        // The current time is bound through the custom TimestampUTCUserType rather than the
        // default date mapping.
        query.setParameter(strings[6], now, Hibernate.custom(TimestampUTCUserType.class));
        // Caps the rows fetched, so a maximum of 50 yields at most 50 messages.
        query.setMaxResults(maximum);
        // unwrap the messages in order to return them
        List<MessageBusMessage> results = new ArrayList<MessageBusMessage>();
        for (MessageWrapper wrapper : (List<MessageWrapper>) query.list())
        {
            MessageBusMessage message = wrapper.getMessage();
            // The wrapper holds the id, so it is set on each unwrapped message before it is
            // returned.
            message.setId(wrapper.getId());
            results.add(message);
        }
        return results;
    }

    private void saveOrUpdate(MessageWrapper wrapper)
    {
        // HibernateTemplate inserts a transient wrapper and updates one that already has an
        // identity.
        getHibernateTemplate().saveOrUpdate(wrapper);
    }
    
    @Override
    public int getUnpostedMessageCount(long busId) {
        SQLQuery query = getSession().createSQLQuery(QUERY_MESSAGE_COUNT);
        // The column alias at index 3 is read as an Integer, the bus id fills positional parameter
        // 0, and a null result is reported as 0.
        query.addScalar(strings[3], Hibernate.INTEGER);
        query.setLong(0, busId);
        Integer result = (Integer) query.uniqueResult();
        return result != null ? result.intValue() : 0;
    }

    @Override
    public void adoptOrphanedMessages(long hostId)
    {
        Long count = (Long) getSession().createQuery(COUNT_ORPHANS).uniqueResult();
        // The update runs only when the Long result is above zero, so nothing is written when it
        // is 0.
        if (count > 0)
        {
            Query query = getSession().createQuery(ADOPT_ORPHANS);
            query.setParameter(strings[0], hostId, Hibernate.LONG);
            query.executeUpdate();
        }
    }

    @Override
    public void unpostMessages(long busId)
    {
        Query query = getSession().createQuery(UNPOST_MESSAGES);
        // No explicit type is given here; the long bus id is autoboxed and its type inferred.
        query.setParameter(strings[8], busId);
        query.executeUpdate();
    }

    @Override
    public void deleteAllMessages()
    {
        Query query = getSession().createQuery(DELETE_ALL_MESSAGES);
        query.executeUpdate();     
    }
    
    @Override
    public MessageBusMessage getMessage(long messageId)
    {
        MessageWrapper wrapper = (MessageWrapper) getSession().get(MessageWrapper.class, messageId);
        // Session.get returns null when no row has this id, and then the method returns null too.
        if (wrapper != null) 
        {
            MessageBusMessage message = wrapper.getMessage();
            message.setId(wrapper.getId());
            return message;
        }
        return null;
    }
    
    @Override
    public Date getLatestExpectActiveTime()
    {
        Query query = getSession().createQuery(GET_LATEST_EXPECT_ACTIVE_TIME);
        query.setParameter(strings[4], InboundEventMessageImpl.class.getName());
        return (Date) query.uniqueResult();
    }
    
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        // A one-character input is XORed with 0x7c here and again with 13 in decode, a net key of
        // 113.
        if (chars.length == 1)
        {
            chars[0] ^= 0x7c;
        }
        return chars;
    }
    
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Keys cycle with period five by position, so index 7 gives 7 % 5 = 2 and key 105.
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 124;
                    break;
            }
            // XOR is its own inverse and works in place on the array; toCharArray supplied a fresh
            // copy, so no string is altered.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled canonical instance of the text.
        return new String(chars).intern();
    }
}
