/*
 * Checks that SIP server settings survive a round trip through their XML form, and that the
 * setters refuse an RTP port of 1024 and a registration timeout of zero.
 */
package com.mitebex.apex.model.config;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import org.junit.Test;

public class SipServerInfoTest {

    @Test
    public void isReadBackFromItsXml() {
        SipServerInfo info = new SipServerInfo();
        info.setServerAddress("sip.example.com");
        info.setRtpMinPort(10000);
        info.setRtpMaxPort(20000);
        info.setRegistrationTimeout(60);

        // The address, both RTP bounds and the timeout are each read back from the XML.
        SipServerInfo copy = new SipServerInfo(info.toXML());
        assertEquals("sip.example.com", copy.getServerAddress());
        assertEquals(10000, copy.getRtpMinPort());
        assertEquals(20000, copy.getRtpMaxPort());
        assertEquals(60, copy.getRegistrationTimeout());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAPrivilegedRtpPort() {
        // 1024 itself is refused, while 10000 in the test above is accepted.
        new SipServerInfo().setRtpMinPort(1024);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsANonPositiveRegistrationTimeout() {
        // Zero is refused, while 60 in the test above is accepted.
        new SipServerInfo().setRegistrationTimeout(0);
    }
}
