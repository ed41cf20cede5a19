/*
 * Builds the application's main window in a fixed order. It loads the workspace, connection and
 * configuration models from the files named by Settings, creates the controllers over those
 * models, then builds the tree view, desktop view and menus, which take those controllers. When a
 * file cannot be read, or the views reject the workspace with an IllegalArgumentException, a
 * two-button error dialog lets the first button replace the file, while any other choice rethrows
 * the error. The models, controllers and menus are fields shared by the helper methods, so the
 * helpers must run in this order before the menu bar, toolbar and split pane are assembled.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.FileType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceController;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceTreeView;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.io.IOException;
import java.io.InputStream;

import javax.help.HelpSetException;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

public class MainFrame extends JFrame {

    private static final long serialVersionUID = 6585606110913597426L;
    
    // models
    private WorkspaceModel ws;
    /**
     * Unlike ws, cn and cfg, the desktop model is never read from a file: loadModels always
     * creates it new.
     */
    private DesktopModel dt;
    private ConnectionModel cn;
    private ConfigModel cfg;
    
    // controllers
    private WorkspaceController wsCtrl;
    /**
     * exit shuts down only when closeAll() on this controller returns true; it then runs
     * wsCtrl.cleanup() and ends the JVM with status 0.
     */
    private DesktopController dtCtrl;
    private ConnectionController cnCtrl;
    private DatabaseController dbCtrl;
    private FindReplaceController frCtrl;
    private HelpController hpCtrl;
    
    // centralized controller
    private ActionController actCtrl;
    
    // views
    private WorkspaceTreeView wsTreeView;
    /**
     * The same DesktopView instance is handed to the desktop, action and find/replace controllers
     * at the end of createViews.
     */
    private DesktopView dtView;
    
    // menus
    private JMenu fileMenu, editMenu, workspaceMenu, connectionMenu, databaseMenu, windowMenu, helpMenu;
    
    // string literals
    private static final String strings[] = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    
    // XOR-decode a string literal
    private static String decode(String s) {
        // Each character is XORed with one of five masks chosen by its position modulo 5. Index 7
        // uses mask 101 because 7 % 5 = 2, and index 10 starts the cycle again with 22. The result
        // is interned, so equal decoded keys share one String instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Create a new main frame.
     * 
     * @throws HelpSetException - if the help set cannot be loaded
     * @throws Exception - if an unrecoverable exception occurs
     */
    public MainFrame() throws HelpSetException, Exception {
        // The window title is the localized label looked up with the key strings[10].
        super(Localization.getLabel(strings[10]));

        // load the models
        loadModels();
        
        // create the controllers
        createControllers();

        // Only an IllegalArgumentException from createViews starts this recovery. cleanWorkspace
        // swaps in a new ws, so the controllers are rebuilt because each was constructed with the
        // old model. If the second createViews call fails, nothing catches it and the exception
        // leaves the constructor.
        try {
            // create the views
            createViews();
        }
        catch (IllegalArgumentException e) {
            // clear the workspace (note: don't allow reset on cancel)
            cleanWorkspace(e);
            
            // re-create the controllers
            createControllers();
            
            // try the views again
            createViews();
        }
        
        // create the menu bar
        JMenuBar menuBar = new JMenuBar();
        // The menu fields are assigned only inside createViews, so the bar can be built only after
        // that call has succeeded. The add order fixes the left-to-right order of the menus.
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(workspaceMenu);
        menuBar.add(connectionMenu);
        menuBar.add(databaseMenu);;
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        
        // create the toolbar
        MainToolbar toolbar = new MainToolbar(actCtrl);
        // The toolbar takes its actions from actCtrl and is added with the layout constraint
        // strings[11]; the split pane below uses strings[9].
        getContentPane().add(toolbar, strings[11]);
        
        // create the split view
        JSplitPane splitView = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, wsTreeView, dtView);
        splitView.setOneTouchExpandable(true);       
        getContentPane().add(splitView, strings[9]);
    }
    
    /**
     * Clean up and exit the application.
     */
    public void exit() {
        // perform clean up
        if (dtCtrl.closeAll()) {
            // clean up the workspace controller
            wsCtrl.cleanup();
            
            // exit the application
            System.exit(0);
        }
    }
    
    /**
     * Each file-backed model is loaded in its own try block, so a failure in one is resolved or
     * rethrown before the next file is read. The desktop model comes last and cannot fail here.
     */
    private void loadModels() throws Exception {
        // workspace
        try{
            ws = new WorkspaceModel(Settings.getWorkspaceFile(), FileType.save);
        }
        catch (Exception e) {
            // show an error message
            String s1 = Localization.getLabel(strings[4]);
            String s2 = Localization.getLabel(strings[8]);
            // showOptionDialog returns the index of the pressed button, so YES_OPTION (0) means
            // the first button, s1. Choosing s2, which is also the preselected default, or closing
            // the dialog (-1) falls to the default branch and rethrows the original exception.
            switch (
                JOptionPane.showOptionDialog(this,
                                             StandardMessages.newInstance(strings[7], e.getMessage()),
                                             StandardMessages.newInstance(strings[5]),
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             new Object[] {s1, s2},
                                             s2)) {
                case JOptionPane.YES_OPTION:
                    // create a new empty workspace
                    ws = new WorkspaceModel();
                    // The empty model is written to the workspace file straight away with the
                    // configured encoding, so the unreadable content on disk is overwritten.
                    ws.save(Settings.getWorkspaceFile(), Settings.getWorkspaceEncoding());
                    break;
                    
                default:
                    // re-throw the exception
                    throw e;
            }
        }
        
        // connections
        try{
            // The connections file gets the same recovery as the workspace, with its own message
            // keys strings[2] and strings[1].
            cn = new ConnectionModel(Settings.getConnectionsFile());
        }
        catch (Exception e) {
            // show an error message
            String s1 = Localization.getLabel(strings[4]);
            String s2 = Localization.getLabel(strings[8]);
            switch (
                JOptionPane.showOptionDialog(this,
                                             StandardMessages.newInstance(strings[2], e.getMessage()),
                                             StandardMessages.newInstance(strings[1]),
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             new Object[] {s1, s2},
                                             s2)) {
                case JOptionPane.YES_OPTION:
                    // create a new empty connection model
                    cn = new ConnectionModel();
                    cn.save(Settings.getConnectionsFile(), Settings.getConnectionsEncoding());
                    break;
                    
                default:
                    // re-throw the exception
                    throw e;
            }
        }
        
        // configuration
        try{
            cfg = new ConfigModel(Settings.getConfigFile());
        }
        catch (Exception e) {
            // show an error message
            String s1 = Localization.getLabel(strings[4]);
            String s2 = Localization.getLabel(strings[8]);
            switch (
                JOptionPane.showOptionDialog(this,
                                             StandardMessages.newInstance(strings[6], e.getMessage()),
                                             StandardMessages.newInstance(strings[3]),
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             new Object[] {s1, s2},
                                             s2)) {
                // Instead of saving an empty model, this branch copies a default configuration
                // resource from the system class loader over the configured file and then loads
                // it. If that reload also throws, the exception escapes the catch block without
                // another dialog.
                case JOptionPane.YES_OPTION:
                    // copy the default configuration file to the specified location
                    InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(strings[0]);
                    try {
                        FileUtilities.copy(in, Settings.getConfigFile());
                    }
                    finally {                           
                        // The finally block closes the resource stream even when the copy throws.
                        in.close();
                    }
                    
                    // attempt to load the configuration file
                    cfg = new ConfigModel(Settings.getConfigFile());
                    break;
                    
                default:
                    // re-throw the exception
                    throw e;
            }
        }
        
        // desktop
        dt = new DesktopModel();
    }
    
    /**
     * The creation order is required: dbCtrl receives wsCtrl, and actCtrl receives every other
     * controller. The constructor also calls this method a second time after a workspace reset,
     * which replaces every controller field.
     */
    private void createControllers() throws HelpSetException {
        // desktop
        dtCtrl = new DesktopController(dt, this);

        // connections
        cnCtrl = new ConnectionController(cn, this);
        
        // workspace
        wsCtrl = new WorkspaceController(ws, dt, this);
        
        // database
        dbCtrl = new DatabaseController(cn, ws, dt, wsCtrl, this);
        
        // find/replace
        frCtrl = new FindReplaceController(ws, dt, this);
        
        // help
        hpCtrl = new HelpController(this);

        // centralized controller      
        actCtrl = new ActionController(ws, dt, cn, wsCtrl, dtCtrl, cnCtrl, dbCtrl, frCtrl, hpCtrl, this);
        // This runs once the central controller exists. The menus and toolbar built afterwards
        // take their actions from actCtrl.
        actCtrl.setActionResourcesAndUpdateActions();
    }
    
    /**
     * The views and all menus take actCtrl or other controllers, so createControllers must have
     * run first. The controllers receive dtView only at the end, after every view and menu exists.
     */
    private void createViews() throws IOException {
        // workspace
        wsTreeView = new WorkspaceTreeView(ws, dt, wsCtrl, dtCtrl, actCtrl);  
        
        // desktop
        dtView = new DesktopView(dt, cfg, ws, dtCtrl, this);

        // menus
        fileMenu = new FileMenu(actCtrl);       
        editMenu = new EditMenu(actCtrl);
        workspaceMenu = new WorkspaceMenu(actCtrl);
        connectionMenu = new ConnectionMenu(cn, cnCtrl, actCtrl);
        databaseMenu = new DatabaseMenu(actCtrl);
        windowMenu = new WindowMenu(dt, dtCtrl, actCtrl);
        helpMenu = new HelpMenu(actCtrl);

        // give the view to the controllers
        dtCtrl.setView(dtView);
        actCtrl.setView(dtView);
        frCtrl.setView(dtView);
    }
    
    /**
     * This runs when the workspace file loaded but the views rejected its content. In that case
     * the existing file is deleted before a new empty model is saved in its place.
     * TextUtilities.removeHTMLTag is applied to the exception message before it is shown.
     */
    private void cleanWorkspace(Exception e) throws Exception {
        // show an error message
        String s1 = Localization.getLabel(strings[4]);
        String s2 = Localization.getLabel(strings[8]);
        switch (
            JOptionPane.showOptionDialog(this,
                                         StandardMessages.newInstance(strings[7], TextUtilities.removeHTMLTag(e.getMessage())),
                                         StandardMessages.newInstance(strings[5]),
                                         JOptionPane.DEFAULT_OPTION,
                                         JOptionPane.ERROR_MESSAGE,
                                         null,
                                         new Object[] {s1, s2},
                                         s2)) {
            // Only the first button rebuilds the workspace. Any other choice rethrows e, and the
            // constructor lets that exception propagate.
            case JOptionPane.YES_OPTION:
                // delete the existing file and create a new empty workspace
                Settings.getWorkspaceFile().delete();
                ws = new WorkspaceModel();
                ws.save(Settings.getWorkspaceFile(), Settings.getWorkspaceEncoding());
                break;
                
            default:
                // re-throw the exception
                throw e;
        }
    }
    
}
