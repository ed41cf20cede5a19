/*
 * Static window helpers: fitting a packed window within the usable screen area, and sounding the
 * system beep.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Dialog helpers of the IDE.
 */
public final class DialogUtilities {

    private DialogUtilities() {
    }

    /**
     * Sizes a window to its preferred size, kept within the screen.
     * @param window window to size
     */
    public static void updateSize(Window window) {
        Validator.nonnull(window);
        // Packing first makes getSize the preferred size, and each side is then clamped to the
        // maximum window bounds. For example, a 1400x900 window on a 1280x1000 usable area becomes
        // 1280x900; the position is left unchanged.
        window.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = window.getSize();
        int width = Math.min(size.width, screen.width);
        int height = Math.min(size.height, screen.height);
        if (width != size.width || height != size.height) {
            window.setSize(width, height);
        }
    }

    /**
     * Sounds the system beep.
     */
    public static void beep() {
        Toolkit.getDefaultToolkit().beep();
    }
}
