/*
 * Serializable bean that pairs a folder path with the names of files in that folder.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Files uploaded to be attached to a message: the folder and the file names in it.
 */
public class DocumentUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filepath;
    /**
     * This starts as an empty list, so a bean made with the no-argument constructor can take names
     * at once.
     */
    private List<String> filenames = new ArrayList<String>();

    public DocumentUpload() {
    }

    public DocumentUpload(String filepath, List<String> filenames) {
        this.filepath = filepath;
        // The given list is stored as is, so the caller's later changes show here, and a null list
        // replaces the default empty one.
        this.filenames = filenames;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public List<String> getFilenames() {
        return filenames;
    }

    public void setFilenames(List<String> filenames) {
        this.filenames = filenames;
    }
}
