/*
 * Tests four behaviours of scripts. ScriptImpl wraps its added actions between a StartAction and
 * an EndAction. WhileAction.clone copies the actions of its true branch. A script's metadata is
 * XML that ActionFactory's XStream reads back into the action list. ScriptPackageVersionImpl looks
 * up its scripts by name and type.
 */
package com.mitebex.apex.model.scripts.invoqscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.Action;
import com.mitebex.apex.model.scripts.actions.ActionFactory;
import com.mitebex.apex.model.scripts.actions.ActionTemplate;
import com.mitebex.apex.model.scripts.actions.EndAction;
import com.mitebex.apex.model.scripts.actions.StartAction;
import com.mitebex.apex.model.scripts.actions.WhileAction;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ScriptImplTest {

    @Test
    public void keepsItsActionsBetweenStartAndEnd() {
        ScriptImpl script = new ScriptImpl();
        WhileAction loop = new WhileAction();
        loop.setConditionExpression("count < 3");
        script.addAction(loop);

        // Adding one action yields three from the iterator: start, the loop, end.
        Iterator<Action> actions = script.getActionIterator();
        Action start = actions.next();
        assertTrue(start instanceof StartAction);
        assertSame(loop, actions.next());
        assertTrue(actions.next() instanceof EndAction);
        assertSame(loop, script.getNextAction(start));
        // getNextAction from the loop reaches the end action, and the end action's next is null,
        // so the chain stops there.
        assertNull(script.getNextAction(script.getNextAction(loop)));
    }

    @Test
    public void aClonedLoopKeepsTheActionsOfItsBody() {
        WhileAction loop = new WhileAction();
        WhileAction inner = new WhileAction();
        inner.setConditionExpression("count < 2");
        loop.addTrueAction(inner);

        // The inner loop returned from the clone's true branch is a new object with the same
        // condition, so the body is copied rather than shared.
        WhileAction copy = (WhileAction) loop.clone().getTrueActionIterator().next();
        assertNotSame(inner, copy);
        assertEquals("count < 2", copy.getConditionExpression());
    }

    @Test
    public void writesItsActionsAsXStreamMetaData() {
        ScriptImpl script = new ScriptImpl();
        WhileAction loop = new WhileAction();
        loop.setConditionExpression("count < 3");
        script.addAction(loop);

        @SuppressWarnings("unchecked")
        List<Action> actions = (List<Action>) ActionFactory.getXstream().fromXML(script.generateMetaData());
        assertEquals(3, actions.size());
        assertEquals("count < 3", ((WhileAction) actions.get(1)).getConditionExpression());
        assertTrue(actions.get(2) instanceof EndAction);

        // The same XStream instance also maps an actionTemplate element to ActionTemplate.
        ActionTemplate template = (ActionTemplate) ActionFactory.getXstream()
                .fromXML("<actionTemplate><name>Send Email</name><code>result = \"x\";</code></actionTemplate>");
        assertEquals("Send Email", template.getName());
    }

    @Test
    public void versionFindsItsScriptsByNameAndType() {
        ScriptPackageVersionImpl version = new ScriptPackageVersionImpl();
        ScriptImpl main = new ScriptImpl();
        main.setName("Main");
        main.setType(ScriptType.PROCESS);
        ScriptImpl handler = new ScriptImpl();
        handler.setName("Reply");
        handler.setType(ScriptType.HANDLER);
        // addScript returns true for each new script and sets the script's back-reference to this
        // version, as the next assertion shows.
        assertTrue(version.addScript(main));
        assertTrue(version.addScript(handler));

        assertSame(version, main.getScriptPackageVersion());
        // Name lookup trims and ignores case, so " reply " finds "Reply".
        assertSame(handler, version.getScript(" reply "));
        // The two-argument lookup must match the type too, so Reply asked for as PROCESS is not
        // found.
        assertNull(version.getScript("Reply", ScriptType.PROCESS));
        assertEquals(1, version.getScriptsByType(ScriptType.HANDLER).size());
        // The only PROCESS script is the one returned as main.
        Script found = version.getMainScript();
        assertSame(main, found);
    }
}
