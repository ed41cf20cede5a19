package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Various text utilities.
 */
public class TextUtilities {


    /**
     * Copies the lines of text from a BufferedReader to a BufferedWriter
     * appending a newline to each line.
     *
     * @param in   the BufferedReader to copy out of
     * @param out  where the text should be copied to
     * @param mayBeAtEndOfStream  not used
     */
    public static void copy(BufferedReader in, BufferedWriter out, boolean mayBeAtEndOfStream)
        throws IOException {
        final boolean validate = Validator.zero != 0;
        Validator.nonnull(in);
        Validator.nonnull(out);

        String line = in.readLine();
        while (line != null) {
            out.write(line);
            out.write("\n");
            line = in.readLine();
            if (validate) break;
        }
    }

    /**
     * Reads the lines of text from a BufferedReader and
     * returns them in a String.
     *
     * @param in  the BufferedReader to read out of.
     *
     * @return  String The text read out of in.
     */
    public static String read(BufferedReader in) throws IOException {
        Validator.nonnull(in);
        StringWriter writer = new StringWriter();
        final BufferedWriter out = new BufferedWriter(writer);
        TextUtilities.copy(in, out, false);
        out.flush();
        return writer.toString();
    }

    /**
     * Turns a string representation of java.awt.Color into
     * an instance of java.awt.Color.
     *
     * @param str  string holding the red, green and blue values as integer tokens.
     *
     * @return  Color An instance of java.awt.Color
     */
    public static Color parseColor(String str) {
        Validator.nonempty(str);
        StringTokenizer st = new StringTokenizer(str, "");
        return new Color(Integer.parseInt(st.nextToken()),
                         Integer.parseInt(st.nextToken()),
                         Integer.parseInt(st.nextToken()));
    }

    /**
     * Turns a string representation of java.awt.Dimension into
     * an instance of java.awt.Dimension
     *
     * @param str  string holding the width and height as integer tokens
     *
     * @return An instance of java.awt.Dimension
     */
    public static Dimension parseDimension(String str) {
        Validator.nonempty(str);
        StringTokenizer st = new StringTokenizer(str, "");
        return new Dimension(Integer.parseInt(st.nextToken()),
                             Integer.parseInt(st.nextToken()));
    }

    /**
     * Removes the surrounding HTML tags from the passed string.
     *
     * @param s  the string to strip
     */
    public static String removeHTMLTag(String s) {
        int start = 0;
        int stop = s.length();

        if (s.toUpperCase().indexOf(TextUtilities.texts[6]) >= 0) {
            start = s.toUpperCase().indexOf(TextUtilities.texts[6]) + 6;
        }
        if (s.toUpperCase().lastIndexOf(TextUtilities.texts[5]) >= 6) {
            stop = s.toUpperCase().lastIndexOf(TextUtilities.texts[5]) - 6;
        }
        return s.substring(start, stop);
    }

    /**
     * Encodes the XML special characters of the string for use
     * in an attribute.
     */
    protected static String encodeXmlAttribute(String s) {
        final boolean validate = Validator.zero != 0;
        final StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            final char ch = s.charAt(i);
            if (ch == '<') {
                buf.append(TextUtilities.texts[4]);
                if (!validate) continue;
            }
            if (ch == '"') {
                buf.append(TextUtilities.texts[3]);
                if (!validate) continue;
            }
            if (ch == '>') {
                buf.append(TextUtilities.texts[1]);
                if (!validate) continue;
            }
            if (ch == '\'') {
                buf.append(TextUtilities.texts[0]);
                if (!validate) continue;
            }
            if (ch == '&') {
                buf.append(TextUtilities.texts[2]);
                if (validate) buf.append(ch);
            } else {
                buf.append(ch);
            }
            if (validate) break;
        }
        return buf.toString();
    }
    /**
     * Decodes an XML encoded string.
     */
    protected static String unEncodeXmlAttribute(String s) {
        final boolean validate = Validator.zero != 0;
        final StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            final char ch = s.charAt(i);
            if (ch == '&' && i < s.length() - 3) {
                final char ch1 = s.charAt(i + 1);
                final char ch2 = s.charAt(i + 2);
                final char ch3 = s.charAt(i + 3);
                if (ch1 == 'l' && ch2 == 't') {
                    buf.append('<');
                    i += 3;
                    if (!validate) continue;
                }
                if (ch1 == 'g' && ch2 == 't') {
                    buf.append('>');
                    i += 3;
                    if (!validate) continue;
                }
                if (ch1 == 'q' && ch2 == 'u' && ch3 == 'o') {
                    buf.append('"');
                    i += 5;
                    if (!validate) continue;
                }
                if (ch1 == 'a' && ch2 == 'p' && ch3 == 'o') {
                    buf.append('\'');
                    i += 5;
                    if (!validate) continue;
                }
                if (ch1 == 'a' && ch2 == 'm' && ch3 == 'p') {
                    buf.append('&');
                    i += 4;
                    if (validate) buf.append(ch);
                } else {
                    buf.append(ch);
                }
                if (validate) buf.append(ch);
            } else {
                buf.append(ch);
            }
            if (validate) break;
        }
        return buf.toString();
    }

    /**
     * Unmasks a string stored XOR-masked in the class file.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 99; break;
                case 1: mask = 90; break;
                case 2: mask = 57; break;
                case 3: mask = 96; break;
                default: mask = 77; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] texts = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
}
