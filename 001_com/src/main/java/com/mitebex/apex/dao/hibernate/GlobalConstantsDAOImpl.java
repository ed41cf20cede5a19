/*
 * Hibernate-backed data access for GlobalConstants entities. It loads one entity by id through the
 * session, looks one up by name through a named query, lists all through another named query, and
 * saves or deletes through the HibernateTemplate. The query names, the parameter name and the
 * assertion messages are decoded once in the static initializer before any method can run.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.GlobalConstantsDAO;
import com.mitebex.apex.model.location.GlobalConstants;
import com.mitebex.apex.model.location.GlobalConstantsImpl;
import com.quabelor.reb.helper.NullUtil;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GlobalConstantsDAOImpl extends HibernateDaoSupport implements GlobalConstantsDAO {
    private static final String GLOBAL_CONSTANT_BY_CASE_INSENSITIVE_NAME;
    private static final String GLOBAL_CONSTANTS;
    private static final String[] strings;

    // XOR key used to decode the string constants
    private static final int[] KEY = {88, 78, 67, 110, 12};

    @Override
    public GlobalConstants getGlobalConstantById(long id) {
        // Session.get returns null when no row has this id, so callers must handle a null result.
        return (GlobalConstants) getSession().get(GlobalConstantsImpl.class, id);
    }

    @Override
    public GlobalConstants getGlobalConstantByName(String name) {
        // A null name is rejected before any query runs, with strings[1] as the assertion message.
        NullUtil.assertNotNull(name, strings[1]);

        Query query = getSession().getNamedQuery(GLOBAL_CONSTANT_BY_CASE_INSENSITIVE_NAME);
        query.setParameter(strings[2], name);
        
        // uniqueResult yields null when no name matches and throws when more than one row matches.
        return (GlobalConstants)query.uniqueResult();
    }

    @Override
    public List<GlobalConstants> getGlobalConstants() {
        return getSession().getNamedQuery(GLOBAL_CONSTANTS).list();
    }

    @Override
    public void saveOrUpdate(GlobalConstants gslObj) {
        // saveOrUpdate and delete share the same null check and message, strings[0].
        NullUtil.assertNotNull(gslObj, strings[0]);

        getHibernateTemplate().saveOrUpdate(gslObj);
    }
    
    @Override
    public void delete(GlobalConstants gslObj) {
        NullUtil.assertNotNull(gslObj, strings[0]);

        getHibernateTemplate().delete(gslObj);
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with the KEY entry at its position modulo 5, so the key repeats
            // every five chars; char 7 uses KEY[2].
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }

    static {
        // This block must stay below the KEY declaration, because static initializers run in
        // textual order and decode would otherwise read a null KEY.
        GLOBAL_CONSTANTS = decode("");
        GLOBAL_CONSTANT_BY_CASE_INSENSITIVE_NAME = decode("");
        String[] s = new String[3];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        strings = s;
    }
}
