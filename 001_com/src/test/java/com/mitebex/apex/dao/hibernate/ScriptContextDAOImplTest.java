/*
 * Saves an interpreter context through the script context DAO and reads it back with its
 * interpreter id as the key. It checks the start-now flag and that the wakeup time keeps its exact
 * millisecond value.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScriptContextDAO;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScriptImpl;
import java.util.Date;
import org.junit.Test;

public class ScriptContextDAOImplTest extends BackendContextTestBase {

    @Test
    public void interpreterContextIsStored() throws Exception {
        InterpreterContext context = new InterpreterContext();
        context.setInterpreterId("interpreter-7");
        // An empty script is set on the context; none of its fields are checked.
        context.setInvoqScript(new InvoqScriptImpl());
        context.setStartNow(true);
        context.setWakeupTime(new Date(1700000000000L));
        bean("scriptContextDAO", ScriptContextDAO.class).saveOrUpdateScriptContext(context);

        InterpreterContext stored = readBack(InterpreterContext.class, "interpreter-7");
        assertTrue(stored.isStartNow());
        assertEquals(1700000000000L, stored.getWakeupTime().getTime());
    }
}
