/*
 * Packs the owner id above a 24-bit counter: with high 5 the first call returns 5 << 24 | 1 =
 * 83886081, and after 16777215 ids every further call throws.
 */
package com.quabelor.reb.helper;

/**
 * Generates ids that are unique per owner: the owner id gives the high part, a counter the low part.
 */
public class HiLoGenerator {

    private static final int LOW_BITS = 24;

    private final long high;
    private long low;

    public HiLoGenerator(long high) {
        this.high = high;
    }

    /** @return the next id of this generator */
    public long next() {
        low++;
        if (low >= (1L << LOW_BITS)) {
            throw new IllegalStateException("HiLoGenerator exhausted for " + high);
        }
        return (high << LOW_BITS) | low;
    }
}
