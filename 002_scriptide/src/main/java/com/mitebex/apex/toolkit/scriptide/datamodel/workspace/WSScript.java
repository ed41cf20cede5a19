package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Script;

import java.io.File;
import java.util.Date;

/**
 * Script in the workspace; its code lives in a file.
 */
public interface WSScript extends WSItem, Script {

    /** @return the file holding the code */
    File getCodePath();

    /** @return the encoding of the code file */
    String getEncoding();

    /** @return when the script was last validated */
    Date getLastValidated();
}
