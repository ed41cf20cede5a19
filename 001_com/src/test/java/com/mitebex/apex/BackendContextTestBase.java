/*
 * Gives tests one shared Spring context, loaded lazily from backend-context.xml and then reused by
 * every test class in the same JVM. It also has helpers to fetch typed beans and to read entities
 * through a new Hibernate session, which bypasses whatever the code under test cached in its own
 * session.
 */
package com.mitebex.apex;

import java.io.Serializable;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Base of the tests that run through the back end's context, on its embedded database. The context is loaded
 * once for all of them.
 */
public abstract class BackendContextTestBase {

    private static ClassPathXmlApplicationContext context;

    /**
     * Synchronized so that concurrent first calls load the context only once; it is never closed
     * here.
     */
    protected static synchronized ClassPathXmlApplicationContext context() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("backend-context.xml");
        }
        return context;
    }

    /** The bean as its callers get it. */
    protected static <T> T bean(String name, Class<T> type) {
        return context().getBean(name, type);
    }

    /** Runs the callback in a session of its own, so that what it reads comes from the database. */
    protected static <T> T inFreshSession(HibernateCallback<T> callback) throws Exception {
        Session session = bean("sessionFactory", SessionFactory.class).openSession();
        try {
            return callback.doInHibernate(session);
        } finally {
            // Closed even when the callback throws, so a failing test leaves no session open.
            session.close();
        }
    }

    /** The entity as the database holds it, read in a session of its own; null when there is none. */
    protected static <T> T readBack(final Class<T> type, final Serializable id) throws Exception {
        return inFreshSession(new HibernateCallback<T>() {
            public T doInHibernate(Session session) {
                // session.get returns null for an unknown id, and the cast lets null through.
                return type.cast(session.get(type, id));
            }
        });
    }
}
