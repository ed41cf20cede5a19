/*
 * Holds one response option and defines the sort order between options; everything but compareTo
 * is a plain accessor.
 */
package com.mitebex.apex.model;

import java.io.Serializable;

/**
 * A response that the recipients of an event domain's notifications can give: its short and full text, the phone
 * digit that selects it, and how it contributes to the result tracking. Response configurations order by phone digit
 * (those without a digit last), then by short text.
 */
public class ResponseConfiguration implements Comparable<ResponseConfiguration>, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String shortText;
    private String fullText;
    private Integer digit;
    private Contribution contribution;
    private EventDomain domain;

    public ResponseConfiguration() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public Integer getDigit() {
        return digit;
    }

    public void setDigit(Integer digit) {
        this.digit = digit;
    }

    public Contribution getContribution() {
        return contribution;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public EventDomain getDomain() {
        return domain;
    }

    public void setDomain(EventDomain domain) {
        this.domain = domain;
    }

    @Override
    public int compareTo(ResponseConfiguration other) {
        // When either digit is null, a present digit sorts before a missing one, so digit 2
        // against none returns -1; with both null the reference test is false and the comparison
        // falls through to the short text.
        if (digit == null || other.digit == null) {
            if (digit != other.digit) {
                return digit == null ? 1 : -1;
            }
        } else if (!digit.equals(other.digit)) {
            // Two present digits compare numerically, so 1 comes before 9.
            return digit.compareTo(other.digit);
        }
        // Null short texts are treated as empty and so sort before any text; the comparison is
        // case-sensitive, so "Yes" sorts before "no".
        String mine = (shortText == null ? "" : shortText);
        String theirs = (other.shortText == null ? "" : other.shortText);
        return mine.compareTo(theirs);
    }
}
