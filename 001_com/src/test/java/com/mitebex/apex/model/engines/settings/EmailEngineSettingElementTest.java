/*
 * Builds one fully populated email engine setting and checks what checkData() and equals() do with
 * it. A complete setting passes checkData(), and a poll frequency of 0 comes back positive
 * afterwards. A zero port, an empty password or a sender format of 9 each make checkData() throw
 * AlarmPointInvalidDataException. Two settings built the same way compare equal until one password
 * changes.
 */
package com.mitebex.apex.model.engines.settings;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

import org.junit.Test;

public class EmailEngineSettingElementTest {

    /**
     * Each call returns a new element, so a test can change one field without affecting any other
     * test. The values pass checkData(), so each failing test breaks exactly one of them.
     */
    private static EmailEngineSettingElement complete() {
        EmailEngineSettingElement element = new EmailEngineSettingElement();
        element.setType("pop3");
        element.setServerAddress("mail.example.com");
        element.setServerPort(110);
        element.setAccount("alerts");
        element.setPassword("secret");
        element.setSenderFormat(EmailEngineSettingElement.SENDER_USER);
        return element;
    }

    @Test
    public void acceptsACompleteSettingAndResetsAShortPollInterval() {
        EmailEngineSettingElement element = complete();
        element.setPollFrquency(0);
        element.checkData();
        assertEquals(true, element.getPollFrquency() > 0);
    }

    @Test
    public void comparesElementsWhoseNotificationKeyIsNotSet() {
        EmailEngineSettingElement other = complete();
        // These are two distinct objects, so equality here comes from field values rather than
        // identity; changing only the password is enough to break it.
        assertEquals(true, complete().equals(other));
        other.setPassword("changed");
        assertEquals(false, complete().equals(other));
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void requiresAPositivePort() {
        EmailEngineSettingElement element = complete();
        element.setServerPort(0);
        element.checkData();
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void requiresAPassword() {
        EmailEngineSettingElement element = complete();
        element.setPassword("");
        element.checkData();
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void rejectsAnUnknownSenderFormat() {
        EmailEngineSettingElement element = complete();
        element.setSenderFormat(9);
        element.checkData();
    }
}
