/*
 * A serializable holder for a file attached to a scenario: file name, content type, raw bytes, and
 * the deleted-id marker.
 */
package com.mitebex.apex.model.messaging;

import java.io.Serializable;

/**
 * Persistent file attached to a scenario. A removed attachment keeps its row, marked with its own id as
 * deleted id.
 */
public class FileAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private Scenario scenario;

    /**
     * Both the file name and the content type are kept as given, with no validation.
     */
    private String fileName;

    private String contentType;

    /**
     * The byte array is stored and returned as the same reference, with no copy, so a caller's
     * changes through either accessor are seen here.
     */
    private byte[] content;

    /**
     * Defaults to 0, so a newly built attachment starts out not marked as deleted.
     */
    private long deletedId;

    public FileAttachment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public long getDeletedId() {
        return deletedId;
    }

    public void setDeletedId(long deletedId) {
        this.deletedId = deletedId;
    }
}
