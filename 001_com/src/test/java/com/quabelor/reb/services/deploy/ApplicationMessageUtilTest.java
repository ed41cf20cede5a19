/*
 * Tests the message helpers: splitting long text into 2000-character chunks and joining them back;
 * replacing ${word} tokens from a value map; finding a token in several texts; and turning voice
 * script steps into a VoiceXML object. It also tests finding the person behind a recipient,
 * choosing response choice translations by that person's languages, and deleting working folders.
 * Recipients are reflection proxies that answer only the type checks, the owner and two language
 * codes, so any other call on them fails the test.
 */
package com.quabelor.reb.services.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.quabelor.reb.client.panel.Choice;
import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.PlayPersonPropertyStep;
import com.quabelor.reb.client.panel.PlayPhraseStep;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.VoiceScriptStep;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;

public class ApplicationMessageUtilTest {

    /**
     * Matches ${word} and captures the word as group 1, which is the part looked up in the value
     * map.
     */
    private static final String TOKEN = "\\$\\{(\\w+)\\}";

    /**
     * JUnit gives each test its own temporary folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a string of n copies of c, so chunk sizes can be set exactly.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void splitInChunksCutsTrimmedTextInto2000CharPiecesAndJoinRestoresIt() {
        // 4500 characters cut at 2000 give pieces of 2000, 2000 and 500.
        String text = repeat('a', 2000) + repeat('b', 2000) + repeat('c', 500);
        // The leading spaces and the trailing space and newline are trimmed before cutting, so the
        // joined pieces equal the text without that padding.
        List<String> chunks = ApplicationMessageUtil.splitInChunks("  " + text + " \n");
        assertEquals(3, chunks.size());
        assertEquals(repeat('b', 2000), chunks.get(1));
        assertEquals(repeat('c', 500), chunks.get(2));
        assertEquals(text, ApplicationMessageUtil.joinChunks(chunks));
        // Blank input trims to empty and still yields one empty chunk rather than none.
        assertEquals(Collections.singletonList(""), ApplicationMessageUtil.splitInChunks("   "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void splitInChunksRejectsNull() {
        // Null is rejected with IllegalArgumentException rather than treated as empty text.
        ApplicationMessageUtil.splitInChunks(null);
    }

    @Test
    public void tokenReplacementFillsKnownTokensAndKeepsUnknownOnes() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", "Bob");
        // By default the captured token is lower-cased before lookup, so ${Name} finds the key
        // "name". A token with no value is left exactly as written.
        assertEquals("Hi Bob, ${Missing}!",
                ApplicationMessageUtil.tokenReplacement("Hi ${Name}, ${Missing}!", values, TOKEN));
        // case-sensitive lookup does not lower-case the token
        assertEquals("Hi ${Name}", ApplicationMessageUtil.tokenReplacement("Hi ${Name}", values, TOKEN, true));
        // Null text gives an empty string.
        assertEquals("", ApplicationMessageUtil.tokenReplacement(null, values, TOKEN));
    }

    @Test
    public void isTokenExistLooksInEveryText() {
        List<String> texts = Arrays.asList("subject", "body with ${x}");
        // The literal token, including ${ and }, is found inside the second text. A null token is
        // never found.
        assertTrue(ApplicationMessageUtil.isTokenExist("${x}", texts));
        assertFalse(ApplicationMessageUtil.isTokenExist("${y}", texts));
        assertFalse(ApplicationMessageUtil.isTokenExist(null, texts));
    }

    @Test
    public void convertToVoiceXMLObjectMakesOnePromptOfTheSteps() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("firstname", "Ann");
        List<VoiceScriptStep> steps = new ArrayList<VoiceScriptStep>();
        steps.add(new PlayPhraseStep("Hello"));
        steps.add(new PlayPersonPropertyStep("FirstName"));
        // The steps become phrases of the first prompt in the first block of the first form, in
        // step order.
        VoiceXML xml = ApplicationMessageUtil.convertToVoiceXMLObject(steps, values);
        List<SayAs> phrases = xml.getForms().get(0).getBlocks().get(0).getPrompts().get(0).getPhrases();
        assertEquals(2, phrases.size());
        assertEquals("Hello", phrases.get(0).getText());
        // The property step FirstName reads the lower-cased key firstname, gives its stored value,
        // and is marked with type TTS.
        assertEquals("Ann", phrases.get(1).getText());
        assertEquals("TTS", phrases.get(1).getType());
        // Null steps give a VoiceXML with no forms.
        assertTrue(ApplicationMessageUtil.convertToVoiceXMLObject(null, values).getForms().isEmpty());
    }

    @Test
    public void getPersonFromRecipientGivesThePersonOrTheDeviceOwner() {
        // The owner answers isPerson true. The device answers isDevice true and returns the owner
        // from getOwner.
        Person owner = proxy(Person.class, true, false, null);
        Device device = proxy(Device.class, false, true, owner);
        assertSame(owner, ApplicationMessageUtil.getPersonFromRecipient(owner));
        // A device resolves to its owner. A recipient that is neither a person nor a device, or
        // null, gives null.
        assertSame(owner, ApplicationMessageUtil.getPersonFromRecipient(device));
        assertNull(ApplicationMessageUtil.getPersonFromRecipient(proxy(Recipient.class, false, false, null)));
        assertNull(ApplicationMessageUtil.getPersonFromRecipient(null));
    }

    @Test
    public void responseChoiceFallbackUsesTheLanguagesOfTheRecipientsPerson() {
        ResponseChoice choice = new ResponseChoice();
        // The fr entry has both text and prompt; the de entry has text but only a blank prompt.
        choice.setInternationalizedChoices(new HashSet<InternationalizedResponseChoice>(Arrays.asList(
                new InternationalizedResponseChoice("fr", "Oui", "Dites oui", null),
                new InternationalizedResponseChoice("de", "Ja", " ", null))));
        // The owner proxy prefers de and has site language fr.
        Device device = proxy(Device.class, false, true, proxy(Person.class, true, false, null));
        Map<ResponseChoice.Field, Choice> choices = ApplicationMessageUtil.getResponseChoiceWithFallback(device, choice);
        // The text is found in the preferred language de. The de prompt is blank, so the prompt
        // falls back to fr, the site language.
        assertEquals("Ja", choices.get(ResponseChoice.Field.TEXT_RESPONSE).getValue());
        assertEquals("fr", choices.get(ResponseChoice.Field.VOICE_PROMPT).getLanguageCode());
        // A null recipient gives an empty map; the cast selects the Recipient overload.
        assertTrue(ApplicationMessageUtil.getResponseChoiceWithFallback((Recipient) null, choice).isEmpty());
    }

    @Test
    public void deleteDirectoriesRemovesTheFolderTreesAndSkipsEmptyNames() throws IOException {
        // run1 holds a nested folder with a file, so deletion must remove non-empty trees. run2 is
        // not listed and must survive.
        File base = tmp.getRoot();
        File doomed = new File(base, "run1/sub");
        assertTrue(doomed.mkdirs());
        assertTrue(new File(doomed, "f.txt").createNewFile());
        File kept = tmp.newFolder("run2");
        // The base path already ends with a separator, so names are appended to it directly. The
        // empty name must not resolve to the base itself, or run2 would be lost. A name with no
        // folder causes no failure.
        ApplicationMessageUtil.deleteDirectories(base.getPath() + File.separator, Arrays.asList("run1", "", "absent"));
        assertFalse(new File(base, "run1").exists());
        assertTrue(kept.exists());
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final boolean person, final boolean device, final Person owner) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                if (m.getName().equals("isPerson")) {
                    return person;
                }
                if (m.getName().equals("isDevice")) {
                    return device;
                }
                if (m.getName().equals("getOwner")) {
                    return owner;
                }
                if (m.getName().equals("getPreferredLanguageCode")) {
                    return "de";
                }
                if (m.getName().equals("getSiteLanguageCode")) {
                    return "fr";
                }
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }
}
