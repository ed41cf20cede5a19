/*
 * Splits one delimited line into fields with a small state machine. Outside quotes the separator
 * ends a field; inside quotes every character is literal, and a doubled quote gives one quote
 * character. The separator and quote characters are fixed per instance, defaulting to comma and
 * double quote.
 */
package com.mitebex.foundation.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one CSV line into its fields: fields are separated by commas, a field may be quoted with
 * double quotes (then it may hold commas, and a doubled quote stands for one quote).
 */
public class LineTokenizer {

    private final char separator;
    private final char quote;

    public LineTokenizer() {
        this(',', '"');
    }

    public LineTokenizer(char separator, char quote) {
        this.separator = separator;
        this.quote = quote;
    }

    /**
     * @return the fields of the line (an empty line gives one empty field)
     */
    public String[] getTokens(String line) {
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        // A quote can open anywhere in a field: a"b,c"d gives the single field ab,cd.
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == quote) {
                    // This looks ahead for an escaped quote: "x""y" gives x"y, and i skips the
                    // second quote so it is not read again.
                    if (i + 1 < line.length() && line.charAt(i + 1) == quote) {
                        current.append(quote);
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == quote) {
                quoted = true;
            } else if (c == separator) {
                tokens.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The last field is always added, so "a," gives two fields and an unclosed quote puts the
        // rest of the line into the final field.
        tokens.add(current.toString());
        return tokens.toArray(new String[tokens.size()]);
    }
}
