/*
 * Base internal frame that shows one desktop file in an editor. The constructor attaches the
 * configuration to the file, asks the subclass for an editor over the file's document through
 * createEditor, and places the editor's component in a BorderLayout. The title is derived from the
 * file and is recomputed only when updateTitle is called. The default close action does nothing,
 * so closing is left to other code, and the frame carries a Position that is set from outside.
 */
package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopScriptFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.tree.TreeNode;

/**
 * Type-independent data for internal frames on the desktop.
 **/

abstract public class DesktopIFrame extends JInternalFrame {
    
    private DesktopFile file;
    private Editor editor;
    /**
     * Null until setPosition is called; it is only stored and returned here.
     */
    private Position position;
    /** Layout constraint for the editor component, stored XOR-masked. */
    private final static String constraint = unmask("");
    
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ maskFor(i));
        }
        return new String(chars).intern();
    }
    
    /**
     * Gives the per-position key for unmask on a five-step cycle; index 3 gives key 125.
     */
    private static int maskFor(int index) {
        switch (index % 5) {
            case 0:
                return 59;
            case 1:
                return 51;
            case 2:
                return 35;
            case 3:
                return 125;
            default:
                return 84;
        }
    }
    
    /**
     * The config is set on the file before createEditor runs. Because createEditor is called from
     * this constructor, a subclass's own field initializers have not yet run when it executes.
     */
    protected DesktopIFrame(DesktopFile f, ConfigModel c) throws IOException {
        // The frame is resizable, closable and maximizable, and its title stays empty until
        // updateTitle runs below.
        super("", true, true, true);
        
        Validator.nonnull(f);
        Validator.nonnull(c);
        
        file = f;
        file.setConfig(c);
        
        editor = createEditor(f.getDoc(), c);
        
        setLayout(new BorderLayout());
        add(editor.getComponent(), constraint);
        
        updateTitle();
        
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    }
    
    abstract protected Editor createEditor(SyntaxStyledDocument doc, ConfigModel conf);
    
    public DesktopFile getFile() {
        return file;
    }
    
    public Editor getEditor() {
        return editor;
    }

    /**
     * Script files get a title built from their workspace ancestry; all other files use their
     * name.
     */
    public void updateTitle() {
        if (file instanceof DesktopScriptFile) {
            DesktopScriptFile sfile = (DesktopScriptFile) file;
            StringBuffer nodebuf = new StringBuffer();
            TreeNode node = sfile.getScript();
            
            // Walks from the script up to the root and inserts each WSItem's title string at the
            // front, so the text reads from root to script; nodes that are not WSItem add nothing,
            // and no separator is added here.
            for ( ; node != null ; node = node.getParent()) {
                if (node instanceof WSItem) {
                    nodebuf.insert(0, ((WSItem) node).getTitleString());
                }
            }
            
            if (file.isOutdated()) {
                setTitle(nodebuf.toString() + "");
            } else {
                setTitle(nodebuf.toString());
            }
        } else {
            if (file.isOutdated()) {
                setTitle(file.getName() + "");
            } else {
                setTitle(file.getName());
            }
        }
    }
    
    public Position getPosition() {
        return position;
    }
    
    public void setPosition(Position p) {
        this.position = p;
    }
}
