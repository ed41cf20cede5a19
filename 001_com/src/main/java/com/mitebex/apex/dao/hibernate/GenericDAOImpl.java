/*
 * Resolves the entity class once, at construction, from the subclass's declared type arguments, so
 * shared DAO code can ask getPersistentClass which entity it serves.
 */
package com.mitebex.apex.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base of the DAOs that store one entity type T with identifier type ID.
 *
 * @param <T> the entity type
 * @param <ID> the identifier type
 */
public class GenericDAOImpl<T, ID extends Serializable> extends HibernateDaoSupport {

    private final Class<?> persistentClass;

    public GenericDAOImpl() {
        // Reads only the direct superclass: FooDAO extends GenericDAOImpl<Foo, Long> gives Foo,
        // while a raw or type-variable argument, or a subclass of FooDAO, leaves Object.
        Type type = getClass().getGenericSuperclass();
        Class<?> found = Object.class;
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                found = (Class<?>) argument;
            }
        }
        persistentClass = found;
    }

    /**
     * @return the entity type T of the subclass
     */
    public Class<?> getPersistentClass() {
        return persistentClass;
    }
}
