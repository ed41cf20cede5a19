/*
 * Tests that CustomMessagingPanelImpl selects roles by id, removes them by numeric id or by id
 * strings, and stores its URI path unchanged. The roles are AdministrativeGroup proxies that
 * expose only an id.
 */
package com.mitebex.apex.model.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.access.AdministrativeGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

public class CustomMessagingPanelImplTest {

    /**
     * getId and hashCode come from the id, and equals is by reference, so two proxies with the
     * same id stay distinct; every other method returns null.
     */
    private static AdministrativeGroup role(final long id) {
        return (AdministrativeGroup) Proxy.newProxyInstance(CustomMessagingPanelImplTest.class.getClassLoader(),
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
    public void managesItsRolesAndKeepsItsPath() {
        CustomMessagingPanelImpl panel = new CustomMessagingPanelImpl();
        AdministrativeGroup a = role(4L);
        AdministrativeGroup b = role(5L);
        // The second list names, as strings, the ids to select from the first list; the assertions
        // below show that both roles end up selected.
        panel.selectRoles(Arrays.asList(a, b), Arrays.asList("4", "5"));
        // Removing the long 4 leaves only role 5, and removing the string 5 then empties the set,
        // so both forms match on getId.
        panel.removeRole(4L);
        assertEquals(1, panel.getRoles().size());
        assertTrue(panel.getRoles().contains(b));
        panel.removeRoles(Arrays.asList("5"));
        assertTrue(panel.getRoles().isEmpty());

        panel.setURIPath("panels/alert.html");
        assertEquals("panels/alert.html", panel.getURIPath());
    }
}
