/*
 * Checks the server-side name validation of message panels, using a service subclass that records
 * each name it is asked about and returns a fixed uniqueness answer. A non-empty name is expected
 * to pass only when the service reports it unique. An empty name must fail before the service is
 * asked.
 */
package com.quabelor.reb.services.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quabelor.reb.client.panel.MessagePanel;

public class MessagePanelServerSideValidatorTest {

    private final List<String> asked = new ArrayList<String>();

    private MessagePanelService service(final boolean unique) {
        return new MessagePanelServiceImpl() {
            @Override
            public boolean isMessagePanelNameUnique(MessagePanel messagePanel) {
                asked.add(messagePanel.getName());
                return unique;
            }
        };
    }

    @Test
    public void aValidNameMustAlsoBeUnique() {
        MessagePanel panel = new MessagePanel(1L, "Alerts");
        assertTrue(new MessagePanelServerSideValidator(service(true)).validateName(panel).isSuccess());
        assertFalse(new MessagePanelServerSideValidator(service(false)).validateName(panel).isSuccess());
        // Each of the two validations above reaches the service once, giving two recorded names.
        assertEquals(2, asked.size());
    }

    @Test
    public void anEmptyNameFailsWithoutAskingTheService() {
        assertFalse(new MessagePanelServerSideValidator(service(true)).validateName(new MessagePanel(1L, "")).isSuccess());
        assertTrue(asked.isEmpty());
    }
}
