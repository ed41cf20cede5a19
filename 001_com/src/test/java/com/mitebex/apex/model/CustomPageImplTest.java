/*
 * Checks that a custom page keeps a set of administrative roles. assignRoles sets the roles,
 * selectRoles adds the candidates whose ids appear in a list of id strings, and removeRoles drops
 * roles whose id strings are listed. The roles are proxies that answer getId and derive hashCode
 * from the id but compare by identity, so the set assertions depend on reusing the same instances.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.access.AdministrativeGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CustomPageImplTest {

    /** A role that answers only its id. */
    static AdministrativeGroup role(final long id) {
        // Equality is identity, and the id-based hashCode stays consistent with it. A set
        // therefore matches a role only by the same proxy.
        return (AdministrativeGroup) Proxy.newProxyInstance(CustomPageImplTest.class.getClassLoader(),
                new Class<?>[] {AdministrativeGroup.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getId".equals(method.getName())) {
                            return id;
                        }
                        if ("hashCode".equals(method.getName())) {
                            return (int) id;
                        }
                        if ("equals".equals(method.getName())) {
                            return proxy == args[0];
                        }
                        return null;
                    }
                });
    }

    @Test
    public void assignsSelectsAndRemovesRolesById() {
        AdministrativeGroup admin = role(1L);
        AdministrativeGroup user = role(2L);
        AdministrativeGroup guest = role(3L);
        CustomPageImpl page = new CustomPageImpl();

        page.assignRoles(new HashSet<AdministrativeGroup>(Arrays.asList(admin)));
        // Only guest's id 3 is listed, so user is not added and admin stays in the set.
        page.selectRoles(Arrays.asList(user, guest), Arrays.asList("3"));
        assertEquals(new HashSet<AdministrativeGroup>(Arrays.asList(admin, guest)), page.getRoles());

        // Roles are matched by id string, so admin, whose id is 1, is removed.
        page.removeRoles(Arrays.asList("1"));
        assertEquals(new HashSet<AdministrativeGroup>(Arrays.asList(guest)), page.getRoles());
    }
}
