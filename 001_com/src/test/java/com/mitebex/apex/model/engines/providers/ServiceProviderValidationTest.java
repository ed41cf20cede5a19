/*
 * Checks the validation built into several service provider types. Setters throw
 * AlarmPointInvalidArgumentException on out-of-range values, checkProtocolData throws
 * AlarmPointInvalidDataException when required data is absent, and the web getters show a zero
 * limit as null. Each test builds a fresh provider, so no state carries over between tests.
 */
package com.mitebex.apex.model.engines.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

import org.junit.Test;

public class ServiceProviderValidationTest {

    @Test
    public void genericProviderSplitsOnlyIntoLongEnoughParts() {
        GenericServiceProvider provider = new GenericServiceProvider();
        assertEquals(MessageProtocol.GEN, provider.getProtocolCategory());
        // Zero is accepted as a split size and reads back as null through the web getter, while a
        // value set through the web setter reads back unchanged through the plain getter.
        provider.setSplitSize(0);
        assertNull(provider.getWebSplitSize());
        provider.setWebSplitSize(160);
        assertEquals(160, provider.getSplitSize());
        provider.setExePath("/opt/send");
        // With an executable path set, checkProtocolData returns quietly; the next tests show that
        // the same call throws without one.
        provider.checkProtocolData();
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void genericProviderRejectsATinySplitSize() {
        // Five is refused although zero above was allowed, so zero is a special case rather than
        // the lower bound.
        new GenericServiceProvider().setSplitSize(5);
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void genericProviderNeedsAnExecutable() {
        new GenericServiceProvider().checkProtocolData();
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void besProviderRejectsANegativePort() {
        new BesServiceProvider().setDevicePort(-1);
    }

    @Test
    public void taplProviderChecksItsSerialSettings() {
        TaplServiceProvider provider = new TaplServiceProvider();
        provider.setStopbits(1);
        provider.setDatabits(7);
        assertEquals(7, provider.getDatabits());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void taplProviderRejectsThreeStopBits() {
        new TaplServiceProvider().setStopbits(3);
    }

    @Test
    public void dtmfProviderTreatsZeroAsNoPinLimit() {
        DtmfServiceProvider provider = new DtmfServiceProvider();
        provider.setMaxPINLength(0);
        // As with the split size, zero maps to a null web value, which the test name reads as no
        // PIN limit.
        assertNull(provider.getWebMaxPINLength());
        provider.setWebMaxPINLength(6);
        assertEquals(6, provider.getMaxPINLength());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void ucpProviderRejectsAShortMessageLimit() {
        UcpServiceProvider provider = new UcpServiceProvider();
        provider.setMaxMessageLength(0);
        assertNull(provider.getWebMaxMessageLength());
        // Zero passes and shows as null, but five is too short, so this setter call throws.
        provider.setMaxMessageLength(5);
    }
}
