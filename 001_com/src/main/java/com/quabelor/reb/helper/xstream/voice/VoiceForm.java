/*
 * Holds a voice form's blocks in insertion order; the getter recreates the list whenever the field
 * is null and adding goes through it, so callers never meet a null list.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A voice form, holding its blocks.
 */
public class VoiceForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormBlock> blocks = new ArrayList<FormBlock>();

    public void addFormBlock(FormBlock block) {
        getBlocks().add(block);
    }

    public List<FormBlock> getBlocks() {
        if (blocks == null) {
            blocks = new ArrayList<FormBlock>();
        }
        return blocks;
    }
}
