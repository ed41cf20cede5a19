/*
 * Desktop file backed by a workspace script's code file. The name comes from the script, and
 * reading and writing go through FileUtilities using the script's code path and encoding.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The code file of a workspace script, open on the desktop.
 */
public class DesktopScriptFile extends DesktopFile {

    private final WSScript script;

    /**
     * @param script the script
     */
    public DesktopScriptFile(WSScript script) {
        Validator.nonnull(script);
        this.script = script;
    }

    /**
     * @return the script
     */
    public WSScript getScript() {
        return script;
    }

    @Override
    public String getName() {
        return script.getName();
    }

    @Override
    protected String read() throws IOException {
        return FileUtilities.read(script.getCodePath(), script.getEncoding());
    }

    @Override
    protected void write(String text) throws IOException {
        BufferedWriter writer = FileUtilities.getFileWriter(script.getCodePath(), script.getEncoding());
        // The writer is closed in finally so the file handle is released even if writing the text
        // fails.
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }
}
