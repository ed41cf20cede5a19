/*
 * Hands out per-domain message numbers from a database table through Spring's JdbcTemplate.
 * nextMessageNumber first runs an update keyed by the domain id. Only when that update changes a
 * row does it read the number back with a second query on the same id. A domain with no row ends
 * in AlarmPointDatabaseAccessException. Both SQL statements are assembled once in the static
 * initializer from decoded fragments, and the table and column fragments are shared by the two
 * statements.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.MessageDomainSequenceDAO;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.foundation.log.LogProxy;

public class MessageDomainSequenceDAOImpl extends SpringJDBCDAOImpl implements MessageDomainSequenceDAO {

    private static String MSG_DMN;
    private static String LAST_MSG_NBR;
    private static String MSG_DMN_ID;
    private static String SQL_QUERY_GET_NEXT_VALUE;
    private static String SQL_QUERY_UPDATE_MSG_NBR;
    private LogProxy logProxy = new LogProxy(this.getClass());

    // table, column and query fragments are stored encoded
    static {
        MSG_DMN = decode("");
        LAST_MSG_NBR = decode("");
        MSG_DMN_ID = decode("");
        // Built after the three name fragments above because it concatenates them; assigning it
        // earlier would splice the text "null" into the statement in their place.
        SQL_QUERY_UPDATE_MSG_NBR = decode("") + MSG_DMN
                + decode("") + LAST_MSG_NBR
                + decode("") + LAST_MSG_NBR
                + decode("") + LAST_MSG_NBR
                + decode("")
                + decode("") + MSG_DMN_ID
                + decode("");
        SQL_QUERY_GET_NEXT_VALUE = decode("") + LAST_MSG_NBR
                + decode("") + MSG_DMN
                + decode("") + MSG_DMN_ID
                + decode("");
    }

    @Override
    public long nextMessageNumber(final MessageDomain messageDomain) {
        // The update count is the only check that the domain exists, and a zero count stops the
        // method before the read runs.
        int updates =
                this.getJdbcTemplate().update(SQL_QUERY_UPDATE_MSG_NBR,
                        new Object[] { messageDomain.getId() });
        if (updates == 0) {//msg domain not present in the table
            // The message is filled from the INVALID_MSG_DOMAIN_IN template with the domain's
            // name, not its id.
            throw new AlarmPointDatabaseAccessException(this
                    .getLogProxy()
                    .logString(
                            LogMessages.INVALID_MSG_DOMAIN_IN,
                            new Object[] { messageDomain.getName() }));
        } else {
            return this.getJdbcTemplate()
                    .queryForLong(SQL_QUERY_GET_NEXT_VALUE,
                            new Object[] { messageDomain.getId() });
        }
    }

    /**
     * @return the logProxy
     */
    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index mod 5 (107, 63, 50, 3, 96), so index 7
        // uses 50. A one-char input is first XORed with 0x60, which gives it a net key of 0x0B.
        // The result is interned, so equal constants share one instance.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
