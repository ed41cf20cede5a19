/*
 * Tests SmppServerSetting. checkData requires a server address and raises a poll interval that is
 * too short to a default. The numbering-plan and number-type setters accept some byte codes and
 * throw AlarmPointInvalidArgumentException for others.
 */
package com.mitebex.apex.model.engines.settings;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

import org.junit.Test;

public class SmppServerSettingTest {

    @Test
    public void resetsATooShortPollIntervalToTheDefault() {
        SmppServerSetting setting = new SmppServerSetting();
        setting.setServerAddress("smpp.example.com");
        // Five is treated as too short, and checkData is expected to replace it with 30 instead of
        // failing.
        setting.setPollInterval(5);
        setting.checkData();
        assertEquals(30, setting.getPollInterval());
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void requiresAServerAddress() {
        new SmppServerSetting().checkData();
    }

    @Test
    public void acceptsKnownNumberingPlansAndTypes() {
        SmppServerSetting setting = new SmppServerSetting();
        // 18 and 6 are accepted, yet the tests below reject 2, so not every value below an
        // accepted plan code is valid.
        setting.setAddressRangeNPI((byte) 18);
        setting.setAddressRangeTON((byte) 6);
        assertEquals(18, setting.getAddressRangeNPI());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAnUnknownNumberingPlan() {
        new SmppServerSetting().setAddressRangeNPI((byte) 2);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAnUnknownNumberType() {
        new SmppServerSetting().setAddressRangeTON((byte) 7);
    }
}
