/*
 * A serializable recipient entry that links an enhanced message to a groupable recipient. The full
 * constructor sets both fill fields from one count. A positive count is stored, and the entry
 * names its own recipient as the fill it affects. Otherwise the count stays null and the affected
 * id stays -1. Setters can later change either fill field independently.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Recipient;

import java.io.Serializable;

/**
 * Persistent recipient of an enhanced message with the number of responses
 * (fill count) wanted from it; a member of a filled group or team can count
 * towards that recipient's fill.
 */
public class EnhancedMessageRecipientImpl implements EnhancedMessageRecipient, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private EnhancedMessage enhancedMessage;
    private GroupableRecipient recipient;
    /**
     * Null means no count was set; the boxed type keeps that case apart from an explicit zero.
     */
    private Integer fillCount;
    /**
     * -1 means no fill is affected; whichFillDoIAffect returns this field unchanged.
     */
    private long affectedFillRecipientId = -1L;

    public EnhancedMessageRecipientImpl() {
    }

    /**
     * @param fillCount the responses wanted from the recipient; 0 or less for none
     */
    public EnhancedMessageRecipientImpl(EnhancedMessage enhancedMessage, GroupableRecipient recipient, int fillCount) {
        this.enhancedMessage = enhancedMessage;
        this.recipient = recipient;
        // For example, a count of 3 stores 3 and the recipient's own id, while 0 or -2 leaves null
        // and -1.
        if (fillCount > 0) {
            this.fillCount = Integer.valueOf(fillCount);
            // The recipient is dereferenced only in this branch, so a null recipient gets through
            // the constructor when the count is not positive.
            this.affectedFillRecipientId = recipient.getId();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnhancedMessage getEnhancedMessage() {
        return enhancedMessage;
    }

    public void setEnhancedMessage(EnhancedMessage enhancedMessage) {
        this.enhancedMessage = enhancedMessage;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    /**
     * Takes a GroupableRecipient although getRecipient returns the wider Recipient. Changing the
     * recipient here does not update affectedFillRecipientId.
     */
    public void setRecipient(GroupableRecipient recipient) {
        this.recipient = recipient;
    }

    public Integer getFillCount() {
        return fillCount;
    }

    public void setFillCount(Integer fillCount) {
        this.fillCount = fillCount;
    }

    public long whichFillDoIAffect() {
        return affectedFillRecipientId;
    }

    public void setAffectedFillRecipientId(long affectedFillRecipientId) {
        this.affectedFillRecipientId = affectedFillRecipientId;
    }
}
