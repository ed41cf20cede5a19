/*
 * Serializable holder of one quota type and its Integer limit, where -1 marks unlimited. The two
 * checks read the limit differently: isUnlimited looks only for -1, and meetsOrExceedsValue
 * compares the limit with a count.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.model.QuotaType;
import java.io.Serializable;

/**
 * One quota of an organization: a maximum count, -1 for unlimited.
 */
public class OrgQuota implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private QuotaType quotaType;
    /**
     * Boxed, so it can be null; isUnlimited is false for null.
     */
    private Integer quotaValue;

    public OrgQuota() {
    }

    public OrgQuota(QuotaType quotaType, Integer quotaValue) {
        this.quotaType = quotaType;
        this.quotaValue = quotaValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public QuotaType getQuotaType() {
        return quotaType;
    }

    public void setQuotaType(QuotaType quotaType) {
        this.quotaType = quotaType;
    }

    public Integer getQuotaValue() {
        return quotaValue;
    }

    public void setQuotaValue(Integer quotaValue) {
        this.quotaValue = quotaValue;
    }

    public boolean isUnlimited() {
        return quotaValue != null && quotaValue.intValue() == -1;
    }

    /** @return true when the count has reached the quota (always when no quota value is set) */
    public boolean meetsOrExceedsValue(int count) {
        // With a limit of 5, a count of 5 or 6 gives true and a count of 4 gives false.
        return quotaValue == null || quotaValue.intValue() <= count;
    }
}
