package com.mitebex.apex.toolkit.scriptide.gui.desktop;

/**
 * Place of a desktop window in the cascade: its order of opening.
 */
public class Position {

    private final int index;

    /**
     * @param index order of opening (0 = first)
     */
    public Position(int index) {
        this.index = index;
    }

    /**
     * @return order of opening
     */
    public int getIndex() {
        return index;
    }
}
