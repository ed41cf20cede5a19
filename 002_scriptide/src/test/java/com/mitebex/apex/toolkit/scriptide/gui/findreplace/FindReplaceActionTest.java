package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor.EditorResult;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceAction.FindReplaceActionCommand;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Find and replace on a script document (Edit > Find/Replace).
 */
public class FindReplaceActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FindReplaceAction run(ScriptEditor editor, FindReplaceActionCommand command, String find, String replace,
            boolean forward) {
        FindReplaceAction action = new FindReplaceAction(command, find, replace, forward, false, false);
        editor.execute(action);
        return action;
    }

    @Test
    public void findAndReplace() throws IOException {
        SyntaxStyledDocument doc = new SyntaxStyledDocument();
        doc.setText("call foo\nset Foo = 1\nfoo()");
        ScriptEditor editor = new ScriptEditor(doc, new ConfigModel(folder.newFile("config.properties")));

        // find selects the next match, case ignored
        assertEquals(EditorResult.OK, run(editor, FindReplaceActionCommand.FIND, "foo", "", true).getResult());
        assertEquals("foo", editor.getSelectedText());
        // replace + find replaces the selection and selects the next match
        assertEquals(EditorResult.OK, run(editor, FindReplaceActionCommand.REPLACE_FIND, "foo", "bar", true)
                .getResult());
        assertEquals("Foo", editor.getSelectedText());
        // replace needs a selected match
        editor.getTextComponent().select(0, 4);
        assertEquals(EditorResult.NO_SELECT, run(editor, FindReplaceActionCommand.REPLACE, "foo", "bar", true)
                .getResult());
        // without wrapping a search stops at the start of the text
        assertEquals(EditorResult.START_OF_FILE, run(editor, FindReplaceActionCommand.FIND, "foo", "", false)
                .getResult());
        // replace all
        FindReplaceAction all = run(editor, FindReplaceActionCommand.REPLACE_ALL, "FOO", "x", true);
        assertEquals(2, all.getResultCount());
        assertEquals("call bar\nset x = 1\nx()", doc.getText());
    }
}
