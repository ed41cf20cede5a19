package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

/**
 * Kind of workspace file: the saved workspace, or an export with the script code inside.
 */
public enum FileType {
    /** Saved workspace: scripts refer to code files. */
    save,
    /** Exported workspace: scripts carry their code. */
    export
}
