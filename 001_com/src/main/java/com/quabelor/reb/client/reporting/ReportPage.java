/*
 * Carries a report's paging position and size as a serializable Page implementation. The
 * constructor and setters store the four values as given, and nothing derives one value from
 * another or checks ranges. A negative start or a zero page size is therefore kept and printed as
 * is. toString prints each value on its own labelled line.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.common.Page;

import java.io.Serializable;

public class ReportPage implements Serializable, Page {
	/**
	 * Must stay fixed for previously serialized pages to keep deserializing.
	 */
	private static final long serialVersionUID = -434153358336388898L;

	/**
	 * The start and size are ints while the page number and total are longs, so a total above
	 * Integer.MAX_VALUE fits but a start index that large does not.
	 */
	private int startIndex;
	private int pageSize;

	private long currentPage;
	private long totalRecords;

	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	public ReportPage() {
	}

	public ReportPage(int startIndex, int pageSize, long currentPage, long totalRecords) {
		super();
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.totalRecords = totalRecords;
	}

	public String toString() {
		// strings[3] opens the text, and then start, size, page and total follow with labels 2, 1,
		// 0 and 4.
		StringBuilder ret = new StringBuilder(strings[3]);
		ret.append(strings[2]).append(this.startIndex).append("\n");
		ret.append(strings[1]).append(this.pageSize).append("\n");
		ret.append(strings[0]).append(this.currentPage).append("\n");
		ret.append(strings[4]).append(this.totalRecords).append("\n");
		return ret.toString();
	}

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the currentPage
	 */
	public long getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage
	 *            the currentPage to set
	 */
	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return the totalRecords
	 */
	public long getTotalRecords() {
		return totalRecords;
	}

	/**
	 * @param totalRecords
	 *            the totalRecords to set
	 */
	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}

	// XORs each character with a five-character repeating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// Walks every character, and j % 5 picks the key character, so position 9 takes the
		// default case.
		for (int j = 0; !(cs.length <= j); j++) {
			char c;
			switch (j % 5) {
			case 0:
				c = (char) 0x45;
				break;
			case 1:
				c = (char) 0x18;
				break;
			case 2:
				c = (char) 0x40;
				break;
			case 3:
				c = (char) 0x6e;
				break;
			default:
				c = (char) 0x62;
				break;
			}
			cs[j] = (char) (cs[j] ^ c);
		}

		// intern returns the canonical shared String instance.
		return new String(cs).intern();
	}

}
