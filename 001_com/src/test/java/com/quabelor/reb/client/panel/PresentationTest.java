/*
 * Tests that Presentation cuts the email subject and the SMS to 2000 characters and turns a null
 * email into an empty string. It also checks that response choices are inserted at a given index
 * only when that index is valid, and that each choice points back to the presentation until it is
 * removed.
 */
package com.quabelor.reb.client.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class PresentationTest {

    @Test
    public void cutsSubjectAndSmsTo2000Characters() {
        Presentation presentation = new Presentation();
        // One character over the limit and 500 over it both end at exactly 2000.
        presentation.setEmailSubject(StringUtils.repeat("s", 2001));
        presentation.setSms(StringUtils.repeat("t", 2500));
        presentation.setEmail(null);
        assertEquals(2000, presentation.getEmailSubject().length());
        assertEquals(2000, presentation.getSms().length());
        assertEquals("", presentation.getEmail());
        assertFalse(presentation.hasEmailContent());
        assertTrue(presentation.hasSmsContent());
    }

    @Test
    public void addsChoicesAtValidIndexesElseAtTheEnd() {
        Presentation presentation = new Presentation();
        ResponseChoice first = new ResponseChoice();
        ResponseChoice second = new ResponseChoice();
        ResponseChoice third = new ResponseChoice();
        // In the empty list, index 5 is out of range, so the first choice is appended. Index 0
        // then puts the second in front, and -1 appends the third, which gives the order second,
        // first, third.
        presentation.addResponseChoice(5, first);
        presentation.addResponseChoice(0, second);
        presentation.addResponseChoice(-1, third);
        assertSame(second, presentation.getResponseChoices().get(0));
        assertSame(third, presentation.getResponseChoices().get(2));
        assertSame(presentation, first.getPresentation());
        // Removal also clears the choice's link back to the presentation.
        presentation.removeResponseChoice(first);
        assertEquals(2, presentation.getResponseChoices().size());
        assertNull(first.getPresentation());
    }
}
