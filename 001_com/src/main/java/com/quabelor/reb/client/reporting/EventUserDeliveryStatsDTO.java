/*
 * Holds five per-event delivery counters for unique users as a serializable value object that the
 * constructors and setters fill and the getters read back. Every counter starts at -1, so an
 * instance made with the no-argument constructor reports -1 for any counter that is never set.
 * toString joins the counters with label strings from a static table. That table is built once, at
 * class initialisation, by the private decode method.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;

public class EventUserDeliveryStatsDTO implements Serializable {

	private long totalUniqueUser = -1;
	private long uniqueUserPending = -1;
	private long uniqueUserDelivered = -1;
	private long uniqueUserResponded = -1;
	private long uniqueUserFailed = -1;

	/**
	 * Filled when the class loads, before any instance exists, and only toString reads it, using
	 * all five entries exactly once.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	public EventUserDeliveryStatsDTO() {
	}

	/**
	 * Stores the five values as given, with no range or consistency check, so -1 or any other long
	 * passes through unchanged.
	 */
	public EventUserDeliveryStatsDTO(long totalUniqueUser, long uniqueUserPending, long uniqueUserDelivered, long uniqueUserResponded, long uniqueUserFailed) {
		this.totalUniqueUser = totalUniqueUser;
		this.uniqueUserPending = uniqueUserPending;
		this.uniqueUserDelivered = uniqueUserDelivered;
		this.uniqueUserResponded = uniqueUserResponded;
		this.uniqueUserFailed = uniqueUserFailed;
	}

	public String toString() {
		// Labels and counters pair in this order: strings[0] with total, [2] with pending, [4]
		// with delivered, [3] with responded and [1] with failed, so changing an index moves a
		// label onto a different counter.
		return new StringBuilder(strings[0]).append(getTotalUniqueUser())
				.append(strings[2]).append(getUniqueUserPending()).append(strings[4]).append(getUniqueUserDelivered())
				.append(strings[3]).append(getUniqueUserResponded()).append(strings[1]).append(getUniqueUserFailed()).toString();
	}

	public long getTotalUniqueUser() {
		return totalUniqueUser;
	}

	public void setTotalUniqueUser(long val) {
		this.totalUniqueUser = val;
	}

	public long getUniqueUserPending() {
		return uniqueUserPending;
	}

	public void setUniqueUserPending(long val) {
		this.uniqueUserPending = val;
	}

	public long getUniqueUserDelivered() {
		return uniqueUserDelivered;
	}

	public void setUniqueUserDelivered(long val) {
		this.uniqueUserDelivered = val;
	}

	public long getUniqueUserResponded() {
		return uniqueUserResponded;
	}

	public void setUniqueUserResponded(long val) {
		this.uniqueUserResponded = val;
	}

	public long getUniqueUserFailed() {
		return uniqueUserFailed;
	}

	public void setUniqueUserFailed(long val) {
		this.uniqueUserFailed = val;
	}

    // XORs each character with a five-character repeating key
    private static String decode(String s) {

        char[] cs = s.toCharArray();
        // Walks every character, and j % 5 picks the key character, so position 7 takes case 2 and
        // position 10 takes case 0.
        for (int j = 0; !(cs.length <= j); j++) {
            char c;
            switch (j % 5) {
                case 0: c = (char) 0x6a;
                          break;

                case 1: c = (char) 0x30;
                          break;

                case 2: c = (char) 0x44;
                          break;

                case 3: c = (char) 0x0b;
                          break;

                default: c = (char) 0x6d;
                           break;

            }
            cs[j] = (char) (cs[j] ^ c);
        }

        // intern hands back the JVM's canonical instance, so equal decoded labels share one String
        // object.
        return new String(cs).intern();
    }

}
