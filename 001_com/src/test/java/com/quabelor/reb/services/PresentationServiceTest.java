/*
 * Fetches the presentation service bean from the backend test context and saves a presentation
 * with an email subject, one voice script step and two response choices. It then reads the
 * presentation back by the id that the save returns. Every assertion runs on the loaded copy, so
 * each checked value has gone through a save and a load.
 */
package com.quabelor.reb.services;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.model.Contribution;
import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.PlayPhraseStep;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoiceAction;
import com.quabelor.reb.client.panel.VoiceScriptStep;

import java.util.Arrays;

import org.junit.Test;

/**
 * A presentation saved and read by id through the bean that notification handling takes.
 */
public class PresentationServiceTest extends BackendContextTestBase {

    @Test
    public void presentationSavedAndReadByIdWithItsChoicesAndSteps() {
        // The bean is looked up by name and type from the context that the test base provides.
        PresentationService service = bean("presentationService", PresentationService.class);
        Presentation presentation = new Presentation();
        presentation.setEmailSubject("Outage");
        presentation.setVoiceScriptSteps(Arrays.<VoiceScriptStep>asList(new PlayPhraseStep("Power is out")));
        ResponseChoice accept = new ResponseChoice();
        accept.setTextResponse("accept");
        accept.setContribution(Contribution.POSITIVE);
        // The first choice also carries a French translation and a positive contribution, so the
        // read-back covers a nested set as well as plain fields.
        accept.getInternationalizedChoices().add(new InternationalizedResponseChoice("fr", "accepter", null, null));
        // The choices are added at explicit positions 0 and 1, and the index-based reads below
        // depend on that order being kept.
        presentation.addResponseChoice(0, accept);
        ResponseChoice decline = new ResponseChoice();
        decline.setTextResponse("decline");
        decline.setAction(ResponseChoiceAction.END);
        presentation.addResponseChoice(1, decline);
        // The id is taken from the returned presentation, and the stored copy is loaded by that id
        // rather than reusing the in-memory object.
        long id = service.savePresentation(presentation).getId();

        Presentation stored = service.getPresentationByID(id);
        assertEquals("Outage", stored.getEmailSubject());
        // The cast holds only if the loaded step is still a phrase step.
        assertEquals("Power is out", ((PlayPhraseStep) stored.getVoiceScriptSteps().get(0)).getPhrase());
        assertEquals(2, stored.getResponseChoices().size());
        ResponseChoice first = stored.getResponseChoices().get(0);
        assertEquals(Contribution.POSITIVE, first.getContribution());
        // Only one translation was added, so the iterator's first element must be the French one.
        assertEquals("accepter", first.getInternationalizedChoices().iterator().next().getTextResponse());
        assertEquals(ResponseChoiceAction.END, stored.getResponseChoices().get(1).getAction());
    }
}
