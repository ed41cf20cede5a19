package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;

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
 * Workspace jobs that need no window: new organization, package and script properties, deleting items.
 */
public class WorkspaceModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String property(String name, String value) {
        return "<property name=\"" + name + "\">" + value + "</property>";
    }

    /** A saved workspace with org / pkg (BUSINESS) / version 1.0 / PROCESS / scripts main and helper. */
    static WorkspaceModel loadWorkspace(File file) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><scripttree_Root>" + property("scripttree_Name", "ws")
                    + "<scripttree_Organization id=\"7\">" + property("scripttree_Name", "org")
                    + "<scripttree_ScriptPackage id=\"0\">" + property("scripttree_Name", "pkg")
                    + property("scripttree_PackageType", "BUSINESS") + property("scripttree_Description", "d")
                    + "<scripttree_PackageVersion id=\"0\">" + property("scripttree_Name", "1.0")
                    + property("scripttree_Version", "1.0") + property("scripttree_Revision", "3")
                    + property("scripttree_Status", "DEVELOPMENT")
                    + "<scripttree_ScriptTypeGroup>" + property("scripttree_ScriptType", "PROCESS"));
            for (String name : new String[] { "main", "helper" }) {
                w.write("<scripttree_Script>" + property("scripttree_Name", name)
                        + property("scripttree_ScriptType", "PROCESS") + property("scripttree_Notes", "n")
                        + "</scripttree_Script>");
            }
            w.write("</scripttree_ScriptTypeGroup></scripttree_PackageVersion></scripttree_ScriptPackage>"
                    + "</scripttree_Organization></scripttree_Root>");
        } finally {
            w.close();
        }
        return new WorkspaceModel(file, FileType.save);
    }

    @Test
    public void newOrganization() {
        WorkspaceModel ws = new WorkspaceModel();
        WSOrganization first = ws.createOrganization(0, Integer.valueOf(5), "acme", DuplicatePolicy.rename);
        WSOrganization second = ws.createOrganization(ws.getRoot().getChildCount(), Integer.valueOf(0), "acme",
                DuplicatePolicy.rename);
        assertSame(first, ws.getOrganization("acme"));
        assertEquals("acme (2)", second.getName());
        assertSame(second, ws.getRoot().getChildAt(1));
        try {
            ws.createOrganization(0, Integer.valueOf(0), "acme", DuplicatePolicy.error);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(2, ws.getRoot().getChildCount());
        }
    }

    @Test
    public void packageProperties() {
        WorkspaceModel ws = new WorkspaceModel();
        WSOrganization org = ws.createOrganization(0, Integer.valueOf(1), "org", DuplicatePolicy.error);
        WSScriptPackage pkg = ws.createScriptPackage(org, 0, "a", ScriptPackageType.BUSINESS, "", DuplicatePolicy.error);
        ws.createScriptPackage(org, 1, "b", ScriptPackageType.BUSINESS, "", DuplicatePolicy.error);

        ws.update(pkg, "c", ScriptPackageType.CALLIN, "desc", DuplicatePolicy.error);
        assertEquals("c", pkg.getName());
        assertEquals(ScriptPackageType.CALLIN, pkg.getType());
        assertEquals("desc", pkg.getDescription());

        // a taken name and, once the package has a version, another type are refused
        try {
            ws.update(pkg, "b", ScriptPackageType.CALLIN, "desc", DuplicatePolicy.error);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("c", pkg.getName());
        }
        ws.createPackageVersion(pkg, 0, Long.valueOf(0L), "1.0", ScriptPackageVersionStatus.DEVELOPMENT, "",
                DuplicatePolicy.error);
        try {
            ws.update(pkg, "c", ScriptPackageType.BUSINESS, "desc", DuplicatePolicy.error);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(ScriptPackageType.CALLIN, pkg.getType());
        }
    }

    @Test
    public void scriptProperties() throws IOException {
        WorkspaceModel ws = loadWorkspace(folder.newFile("ws.xml"));
        List<WSScript> scripts = Collections.list(ws.getScripts(ws.getRoot()));
        WSScript main = scripts.get(0);

        ws.update(main, "start", "new notes", null, DuplicatePolicy.error);
        assertEquals("start", main.getName());
        assertEquals("new notes", main.getNotes());
        try {
            ws.update(main, "helper", "x", null, DuplicatePolicy.error);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("start", main.getName());
        }
    }

    @Test
    public void deleteItems() throws IOException {
        WorkspaceModel ws = loadWorkspace(folder.newFile("ws.xml"));
        WSOrganization org = ws.getOrganization("org");
        WSScriptPackage pkg = ws.getScriptPackage(org, "pkg");
        WSPackageVersion version = (WSPackageVersion) pkg.getChildAt(0);
        WSScriptType type = ws.getScriptType(version, ScriptType.PROCESS);
        ws.select((WSItem) type.getChildAt(0));

        // Delete Scripts on a script type deletes its scripts and keeps the type
        ws.deleteChildren(type);
        assertEquals(0, type.getChildCount());
        assertSame(type, version.getChildAt(0));
        assertNull(ws.getSelection());

        // Delete Item removes a node with its subtree
        ws.delete(pkg);
        assertFalse(ws.hasScriptPackage("org", "pkg"));
        assertTrue(ws.hasOrganization("org"));

        // Delete Script Packages on the root deletes everything below it
        ws.delete(ws.getRoot());
        assertEquals(0, ws.getRoot().getChildCount());
    }
}
