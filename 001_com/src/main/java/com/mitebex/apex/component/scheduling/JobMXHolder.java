/*
 * Holds a set of job status flags in one shared instance and publishes it on the platform MBean
 * server so that JMX clients can read them. Callers change flags through the boolean setters, and
 * every getter reports its flag as 1 when set and 0 otherwise. Every flag starts at 0, since the
 * fields default to false. register must be called for the instance to be visible, and only once
 * per server, because a second registration under the same name fails.
 */
package com.mitebex.apex.component.scheduling;

import java.lang.management.ManagementFactory;

import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.OperationsException;

public class JobMXHolder implements JobMXBean {
    /**
     * Reads mBeanName and instance, both set by static initialization before any call here can
     * run. Every checked JMX failure is rethrown unchecked, so callers have no checked exception
     * to handle. That covers a malformed name, a name that is already registered, and a bean the
     * server rejects.
     */
    public static void register() {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName objectName = new ObjectName(mBeanName);
            mbs.registerMBean(instance, objectName);
        } catch (OperationsException e) {
            throw new RuntimeException(e);
        } catch (MBeanRegistrationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Private, so instance stays the only object and is the one that register publishes.
     */
    private JobMXHolder() {
    }

    /**
     * Strings are stored masked; each character is XORed with a key that repeats every five characters.
     */
    private static String unmask(String masked) {
        // Applies the same five-key XOR cycle used to mask the text; for example, index 3 uses key
        // 77, since 3 % 5 is 3.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Decoded once at class load and used as the ObjectName under which register publishes
     * instance.
     */
    private static final String mBeanName = unmask("");
    public static final JobMXHolder instance = new JobMXHolder();

    /**
     * All ten flags start false, and each one is read only by its own getter.
     */
    private boolean
        purgingExpired, purgingCoverages, purgingRevision, purgingLowUse, purgingPerformance,
        purgingStats, purgingSecurityAudit, purgingDeleted, purgingDeletedCompany,
        runningEpic;

    /**
     * Reports the flag as 0 or 1 instead of a boolean, so the attribute reads as a number; for
     * example, after setPurgingExpired(true) it reads 1.
     */
    public int getPurgingExpired() {
        return purgingExpired ? 1 : 0;
    }

    public void setPurgingExpired(boolean purgingExpired) {
        this.purgingExpired = purgingExpired;
    }

    public int getPurgingCoverages() {
        return purgingCoverages ? 1 : 0;
    }

    public void setPurgingCoverages(boolean purgingCoverages) {
        this.purgingCoverages = purgingCoverages;
    }

    public int getPurgingRevision() {
        return purgingRevision ? 1 : 0;
    }

    public void setPurgingRevision(boolean purgingRevision) {
        this.purgingRevision = purgingRevision;
    }

    public int getPurgingLowUse() {
        return purgingLowUse ? 1 : 0;
    }

    public void setPurgingLowUse(boolean purgingLowUse) {
        this.purgingLowUse = purgingLowUse;
    }

    public int getPurgingPerformance() {
        return purgingPerformance ? 1 : 0;
    }

    public void setPurgingPerformance(boolean purgingPerformance) {
        this.purgingPerformance = purgingPerformance;
    }

    public int getPurgingStats() {
        return purgingStats ? 1 : 0;
    }

    public void setPurgingStats(boolean purgingStats) {
        this.purgingStats = purgingStats;
    }

    public int getPurgingSecurityAudit() {
        return purgingSecurityAudit ? 1 : 0;
    }

    public void setPurgingSecurityAudit(boolean purgingSecurityAudit) {
        this.purgingSecurityAudit = purgingSecurityAudit;
    }

    public int getPurgingDeleted() {
        return purgingDeleted ? 1 : 0;
    }

    public void setPurgingDeleted(boolean purgingDeleted) {
        this.purgingDeleted = purgingDeleted;
    }

    public int getRunningEpic() {
        return runningEpic ? 1 : 0;
    }

    public void setRunningEpic(boolean runningEpic) {
        this.runningEpic = runningEpic;
    }

    /**
     * Uses the same 0/1 mapping as the other getters. purgingDeletedCompany is a separate field
     * from purgingDeleted, so setting one leaves the other's reading unchanged.
     */
    public int getPurgingDeletedCompany() {
        return purgingDeletedCompany ? 1 : 0;
    }

    public void setPurgingDeletedCompany(boolean purgingDeletedCompany) {
        this.purgingDeletedCompany = purgingDeletedCompany;
    }
}
