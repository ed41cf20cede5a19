/*
 * Drives HibernateQueryUtil against proxy Session and Query objects that record each expected call
 * as a string in the shared calls list and throw UnsupportedOperationException for any other
 * method. Each assertion then compares that list with the exact calls and order the util should
 * make, covering IN-list splitting, paging, nested ANY criteria and blank clauses.
 */
package com.mitebex.apex.dao.hibernate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.junit.Test;

/**
 * Query building that does not rest on the hidden query texts: splitting long IN lists into groups of at most
 * 1000 parameters, paging, and rejecting blank clauses.
 */
public class HibernateQueryUtilTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void inListsAreSplitIntoNumberedGroupsOfAtMostAThousand() {
        HibernateQueryUtil util = new HibernateQueryUtil();
        List<Long> ids = new ArrayList<Long>();
        // Makes the 2500 ids 0 through 2499.
        for (long i = 0; i < 2500; i++) {
            ids.add(Long.valueOf(i));
        }

        util.setInClauseParameters(query(), "ids", ids);
        // 2500 ids split into numbered groups of at most 1000: ids0 holds 1000 starting at 0, ids1
        // holds 1000 starting at 1000, and ids2 holds the last 500 starting at 2000.
        assertEquals("[setParameterList ids0 1000 first 0, setParameterList ids1 1000 first 1000,"
                + " setParameterList ids2 500 first 2000]", calls.toString());

        // The clause begins with the connector in spaces and names the same three parameter
        // groups; there is no ids3.
        String clause = util.buildInClause("and", "e.id", "ids", ids);
        assertTrue(clause.startsWith(" and "));
        assertTrue(clause.contains("ids0") && clause.contains("ids1") && clause.contains("ids2"));
        assertFalse(clause.contains("ids3"));
        // Exactly 1000 ids fit one group, so no ids1 appears.
        assertFalse(util.buildInClause("and", "e.id", "ids", ids.subList(0, 1000)).contains("ids1"));
    }

    @Test
    public void emptyInListsGiveNoClauseAndNoParameters() {
        HibernateQueryUtil util = new HibernateQueryUtil();
        // Both an empty list and null give no clause, and an empty list sets no parameters.
        assertEquals("", util.buildInClause("and", "e.id", "ids", Collections.<Long>emptyList()));
        assertEquals("", util.buildInClause("and", "e.id", "ids", null));
        util.setInClauseParameters(query(), "ids", Collections.<Long>emptyList());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void onlyTheListQueryIsPaged() {
        HibernateQueryUtil util = new HibernateQueryUtil();
        util.setHibernateSession(session());
        util.setFirstResult(20);
        util.setMaxResults(10);

        // The list query is created and then given first result 20 and max results 10, in that
        // order.
        util.getQuery();
        assertEquals("[createQuery, setFirstResult 20, setMaxResults 10]", calls.toString());

        calls.clear();
        util.getCountQuery();
        // The count query is created with no paging calls.
        assertEquals("[createQuery]", calls.toString());
    }

    @Test
    public void anAnyClauseKeepsItsNestedCriteria() {
        HibernateSearchCriteriaImpl nested = new HibernateSearchCriteriaImpl();
        nested.addSearchCriterion(criterion("e.shift", "night"));
        HibernateSearchCriteriaImpl criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ANY);
        criteria.addSearchCriterion(criterion("e.name", "ops"));
        criteria.addSearchCriteria(nested);

        HibernateQueryUtil util = new HibernateQueryUtil();
        // Under ANY logic, both the plain criterion's field and the nested set's field reach the
        // query string.
        util.or(criteria);
        assertTrue(util.getQueryString().contains("e.name"));
        assertTrue(util.getQueryString().contains("e.shift"));
    }

    private static BasicSearchCriterionImpl criterion(String field, String value) {
        BasicSearchCriterionImpl criterion = new BasicSearchCriterionImpl();
        criterion.setSearchFieldName(field);
        criterion.setOperator(SearchType.EQUALS);
        criterion.setValue(value);
        return criterion;
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void blankClausesAreRejected() {
        // A clause made only of whitespace is rejected.
        new HibernateQueryUtil().and("  ");
    }

    /**
     * This Session answers only createQuery, with a fresh recording Query.
     */
    private Session session() {
        return (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] {Session.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("createQuery")) {
                            calls.add("createQuery");
                            return query();
                        }
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    private Query query() {
        return (Query) Proxy.newProxyInstance(Query.class.getClassLoader(), new Class<?>[] {Query.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("setParameterList")) {
                            Collection<?> values = (Collection<?>) args[1];
                            // Records the parameter name, the list size and its first element, so
                            // this proxy expects non-empty lists.
                            calls.add("setParameterList " + args[0] + " " + values.size() + " first "
                                    + values.iterator().next());
                        } else if (m.getName().equals("setFirstResult") || m.getName().equals("setMaxResults")) {
                            calls.add(m.getName() + " " + args[0]);
                        } else {
                            throw new UnsupportedOperationException(m.getName());
                        }
                        // Returning the proxy itself lets the chained Query setters keep recording
                        // on the same object.
                        return proxy;
                    }
                });
    }
}
