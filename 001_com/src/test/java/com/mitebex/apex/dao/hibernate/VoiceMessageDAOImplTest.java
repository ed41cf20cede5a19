/*
 * Attaches a voice message through the DAO, reads it back by the id that attach assigned and
 * checks each constructor value. It then deletes the read-back copy and expects readBack to return
 * null.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.VoiceMessageDAO;
import com.mitebex.apex.model.messaging.VoiceMessageImpl;
import org.junit.Test;

public class VoiceMessageDAOImplTest extends BackendContextTestBase {

    @Test
    public void voiceMessageIsAttachedAndDeleted() throws Exception {
        VoiceMessageDAO dao = bean("voiceMessageDAO", VoiceMessageDAO.class);
        // The constructor arguments, in the order the assertions read them, are phrase, org id,
        // domain and language.
        VoiceMessageImpl message = new VoiceMessageImpl("p-4711", 3L, "outages", "en");
        dao.attachVoiceMessage(message);
        final long id = message.getId();

        VoiceMessageImpl stored = readBack(VoiceMessageImpl.class, id);
        assertEquals("p-4711", stored.getPhrase());
        assertEquals(3L, stored.getOrgId());
        assertEquals("outages", stored.getDomain());
        assertEquals("en", stored.getLanguage());

        dao.deleteVoiceMessage(stored);
        assertNull(readBack(VoiceMessageImpl.class, id));
    }
}
