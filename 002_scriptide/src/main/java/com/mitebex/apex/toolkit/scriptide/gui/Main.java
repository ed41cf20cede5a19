package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.Settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Starts the script IDE: builds the main window on the Swing event thread, sized from the settings,
 * closing through {@link MainFrame#exit()}.
 */
public final class Main {

    private Main() {
    }

    /**
     * @param args not used
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    final MainFrame frame = new MainFrame();
                    frame.setSize(Settings.getFrameSize());
                    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                    frame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosing(WindowEvent e) {
                            frame.exit();
                        }
                    });
                    frame.setVisible(true);
                } catch (Exception e) {
                    ErrorHandler.fatal(null, e);
                }
            }
        });
    }
}
