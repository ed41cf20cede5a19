/*
 * Tests opening, selecting and closing desktop files against two scripts loaded from a small
 * workspace file. The helper writes workspace XML holding one organization, package, version and
 * PROCESS group with scripts "a" and "b". It loads that XML through WorkspaceModel and returns the
 * scripts found below the root. The test adds both, checks that a repeated add reuses the existing
 * file, switches the selection, marks one file outdated and removes it.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.FileType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Switching and closing editor windows (Window menu, File > Close).
 */
public class DesktopModelTest {

    /**
     * A fresh folder is made for each test and deleted afterwards, so the workspace file never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<WSScript> scripts() throws IOException {
        File file = folder.newFile("ws.xml");
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            w.write("<scripttree_Root><scripttree_Organization id=\"1\"><property name=\"scripttree_Name\">o</property>"
                    + "<scripttree_ScriptPackage id=\"0\"><property name=\"scripttree_Name\">p</property>"
                    + "<scripttree_PackageVersion id=\"0\"><scripttree_ScriptTypeGroup>"
                    + "<property name=\"scripttree_ScriptType\">PROCESS</property>"
                    + "<scripttree_Script><property name=\"scripttree_Name\">a</property></scripttree_Script>"
                    + "<scripttree_Script><property name=\"scripttree_Name\">b</property></scripttree_Script>"
                    + "</scripttree_ScriptTypeGroup></scripttree_PackageVersion></scripttree_ScriptPackage>"
                    + "</scripttree_Organization></scripttree_Root>");
        } finally {
            // Closed in finally so the file is complete and released before WorkspaceModel reads
            // it.
            w.close();
        }
        WorkspaceModel ws = new WorkspaceModel(file, FileType.save);
        // The test only needs two different scripts from this list, taken as index 0 and 1.
        return Collections.list(ws.getScripts(ws.getRoot()));
    }

    @Test
    public void switchAndCloseWindows() throws IOException {
        List<WSScript> scripts = scripts();
        DesktopModel dt = new DesktopModel();
        DesktopFile a = dt.add(scripts.get(0));
        DesktopFile b = dt.add(scripts.get(1));
        // Adding a script that is already open returns its existing file instead of a second one,
        // so the count stays 2.
        assertSame(a, dt.add(scripts.get(0)));
        assertEquals(2, dt.getNumFiles());

        // switch windows
        dt.select(a);
        assertSame(a, dt.getSelection());
        dt.select(b);
        assertSame(b, dt.getSelection());

        // an edited file is outdated until saved; closing removes it and its selection
        dt.setOutdated(b, true);
        assertTrue(dt.containsOutdated());
        // The overload checks only the given scripts; it reports true because b's script is among
        // them.
        assertTrue(dt.containsOutdated(Collections.enumeration(scripts)));
        dt.remove(b);
        // Removing the selected file clears the selection instead of moving it to the remaining
        // file a.
        assertFalse(dt.hasSelection());
        assertFalse(dt.contains(scripts.get(1)));
        assertNull(dt.find(scripts.get(1)));
        assertFalse(dt.containsOutdated());
        // After b is removed, a is the only file and sits at index 0.
        assertSame(a, dt.getFile(0));
    }
}
