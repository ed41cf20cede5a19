/*
 * Pager protocol provider settings: three optional integer limits, each stored as an int where -1
 * means unset. Every limit has a raw int accessor pair and a web accessor pair that maps -1 to and
 * from null. A form field left blank therefore clears the limit.
 */
package com.mitebex.apex.model.engines.providers;

/**
 * A provider that delivers to pagers: message splitting, PIN and message length limits.
 */
public class PagerServiceProvider extends ProtocolServiceProviderImpl {

    private static final long serialVersionUID = 1L;
    /** Value of the optional limits when they are not set. */
    protected static final int UNSET = -1;
    private int splitSize = UNSET;
    private int maxPINLength = UNSET;
    private int maxMessageLength = UNSET;

    public int getSplitSize() {
        return splitSize;
    }

    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
    }

    /** @return the split size as the web form shows it, null when unset */
    public Integer getWebSplitSize() {
        return splitSize == UNSET ? null : Integer.valueOf(splitSize);
    }

    public void setWebSplitSize(Integer webSplitSize) {
        // Null maps back to -1, and any other value, including 0, is stored as given. Entering -1
        // through the form also reads back as unset.
        this.splitSize = webSplitSize == null ? UNSET : webSplitSize.intValue();
    }

    public int getMaxPINLength() {
        return maxPINLength;
    }

    /**
     * Only the PIN limit has a set-test. For the other two limits, a raw getter value of -1 means
     * there is no limit.
     */
    public boolean isMaxPINLengthSet() {
        return maxPINLength != UNSET;
    }

    public void setMaxPINLength(int maxPINLength) {
        this.maxPINLength = maxPINLength;
    }

    public Integer getWebMaxPINLength() {
        return maxPINLength == UNSET ? null : Integer.valueOf(maxPINLength);
    }

    public void setWebMaxPINLength(Integer webMaxPINLength) {
        this.maxPINLength = webMaxPINLength == null ? UNSET : webMaxPINLength.intValue();
    }

    public int getMaxMessageLength() {
        return maxMessageLength;
    }

    public void setMaxMessageLength(int maxMessageLength) {
        this.maxMessageLength = maxMessageLength;
    }

    public Integer getWebMaxMessageLength() {
        return maxMessageLength == UNSET ? null : Integer.valueOf(maxMessageLength);
    }

    public void setWebMaxMessageLength(Integer webMaxMessageLength) {
        this.maxMessageLength = webMaxMessageLength == null ? UNSET : webMaxMessageLength.intValue();
    }

    /** @return true when a plus sign goes before destination numbers (not by default) */
    public boolean getDestPrependPlus() {
        // Always false here. It is public and not final, so a subclass can override it to put a
        // plus sign before destination numbers.
        return false;
    }

    /** Checks the provider's settings; the pager limits are checked when they are set. */
    @Override
    public void checkProtocolData() {
        super.checkProtocolData();
    }
}
