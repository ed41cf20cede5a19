package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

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
 * Selecting and deleting connection profiles (Connection menu items, Connection > Delete).
 */
public class ConnectionModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a connections file with three profiles, the second one selected, and loads it. */
    private ConnectionModel load() throws IOException {
        File file = folder.newFile("connections.xml");
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><connections version=\"1\"><connection_Connections>");
            for (int i = 1; i <= 3; i++) {
                w.write("<connection_WebserviceInfo attributes=\"" + (i == 2 ? "connection_Selected"
                        : "connection_NotSelected") + "\"><property name=\"\">profile" + i
                        + "</property></connection_WebserviceInfo>");
            }
            w.write("</connection_Connections></connections>");
        } finally {
            w.close();
        }
        return new ConnectionModel(file);
    }

    @Test
    public void selectAndDeleteConnection() throws IOException {
        ConnectionModel cn = load();
        List<ConnectionInfo> infos = Collections.list(cn.getConnections());
        assertEquals(3, infos.size());
        assertSame(infos.get(1), cn.getSelection());

        // the Connection menu selects another profile
        cn.select(infos.get(2));
        assertEquals("profile3", cn.getSelection().getName());

        // deleting the selected last profile selects the new last one
        cn.remove(cn.getSelection());
        assertSame(infos.get(1), cn.getSelection());

        // deleting a selected profile in front selects the one that moved into its place
        cn.select(infos.get(0));
        cn.remove(cn.getSelection());
        assertSame(infos.get(1), cn.getSelection());

        cn.remove(cn.getSelection());
        assertEquals(0, cn.getNumConnections());
        assertFalse(cn.hasSelection());
    }
}
