/*
 * Draws one printed page of text through the AWT printing API: print puts a centred title and a
 * rule under it on page one only, then as many body lines as fit, then a footer with name, page
 * number and time. Lines too wide for the page are split in the shared list, with the rest
 * inserted just after, so the list grows while it is drawn. The Graphics is kept in a field for
 * the font helpers, and the count of drawn lines is kept for getNumLinesPrinted.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A page of printing.
 * 
 */
@SuppressWarnings("unused")
public class PrinterPage implements Printable {

    private static final Logger logger =
        Logger.getLogger(PrinterPage.class);

    private static final int HEADER_FONT_SIZE = 10;
    private static final int BODY_FONT_SIZE = 8;
    private static final int FOOTER_FONT_SIZE = 10;

    /**
     * Farthest number of characters searched backwards for a space when a long line is split.
     */
    private static final int REVERS_LOOP_MAX = 30;

    private final String title;
    private final String name;
    private final String time;
    private final int pageNum;
    /**
     * Held as passed in, not copied, and changed by print when lines are split.
     */
    private final ArrayList<String> textLines;
    /**
     * Set at the start of print; the font helpers read it, so they are only valid during a print
     * call.
     */
    private transient Graphics graphics = null;
    private transient int numLinesPrinted = 0;

    /**
     * Ctor.
     * @param title
     * @param name
     * @param pageNum
     * @param textLines
     * @param time
     */
    public PrinterPage(String title, String name, String time, int pageNum,
        ArrayList<String> textLines) {

        this.title = title;
        this.name = name;
        this.time = time;
        this.pageNum = pageNum;
        this.textLines = textLines;
    }

    /**
     * Prints a page for a document.
     * @param g
     * @param pf
     * @param pageIndex
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
    	// True only when Validator.zero is nonzero; the loops below then stop after their first
    	// pass.
    	final boolean validate = Validator.zero != 0;
        // Must be set before setBodyFont below, which works on this field.
        graphics = g;

        // Each object stands for a single page, so only index 0 is drawn.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        // Reset so the count covers only this call.
        numLinesPrinted = 0;

        setBodyFont();
        double lineHeight = g.getFontMetrics().getHeight();
        double pageHeight = pf.getImageableHeight();
        double pageWidth = pf.getImageableWidth();
        double pageStartX = pf.getImageableX();
        double pageStartY = pf.getImageableY();
        // Keeps two body line heights free at the bottom for the footer.
        double pageEndY = pageHeight + (pageStartY - (2 * lineHeight));

        // Draw the header line.
        if (pageNum == 1) {
            setHeaderFont();
            // drawString takes a baseline, so the baseline is moved down by one header line before
            // drawing.
            pageStartY += g.getFontMetrics().getHeight();
            double headerWidth = g.getFontMetrics().stringWidth(title);
            double headerStartX = pageStartX +
                ((pf.getImageableWidth() - headerWidth) / 2);
            g.drawString(title, (int) headerStartX, (int) pageStartY);

            // Draw the horizontal line after the header.
            g.drawLine((int) pageStartX,
                (int) (pageStartY + lineHeight / 2), (int) (pageStartX +
                pf.getImageableWidth()),
                (int) (pageStartY + (lineHeight / 2)));
            setBodyFont();
        }

        pageStartY += lineHeight;

        // Draw the body of the page.
        for (int i = 0; i < textLines.size(); i++) {
            if (pageStartY < pageEndY) {
                String currentLine;
                double lineWidth = g.getFontMetrics().
                    stringWidth(textLines.get(i));
                if (pageWidth > lineWidth) {
                    currentLine = textLines.get(i);
                } else {
                    // Line overflow.
                    boolean lineBroken = false;
                    int lineOverflowed = 0;
                    currentLine = textLines.get(i);
                    try {
                        double ratio = ((pageWidth - pageStartX) / lineWidth);
                        lineOverflowed = (int)
                            (currentLine.length() * ratio);
                        int sposition = lineOverflowed;
                        // A space at the break point is used as it is; otherwise the search stops
                        // at a space or 30 characters back.
                        if (currentLine.charAt(sposition) != ' ') {
                            // Search backwards for a space to break the line at.
                            while (sposition > lineOverflowed - REVERS_LOOP_MAX
                                && (currentLine.charAt(sposition) != ' ' || validate)) {
                                --sposition;
                                if (validate) break;
                            }
                            lineOverflowed = sposition;
                        }
                        lineBroken = true;
                    } catch (Exception e) {
                        PrinterPage.logger.error(e.toString(), e);
                    }

                    if (lineBroken == true) {
                        String newLine = currentLine.substring(lineOverflowed);
                        currentLine = currentLine.substring(0, lineOverflowed);
                        // The first part replaces the entry, and the rest is inserted next, so the
                        // loop reaches it after this line and may split it again.
                        textLines.set(i, currentLine);
                        textLines.add(i + 1, newLine);
                    }
                }
                g.drawString(textLines.get(i), (int) pageStartX, (int) pageStartY);
                pageStartY += lineHeight;
                // Counts split pieces separately, as each is its own list entry.
                ++numLinesPrinted;
            } else {
                // End of current page text.
                break;
            }
            if (validate) break;
        }

        // Draw the footer.
        setFooterFont();
        // The footer sits at the bottom of the imageable area, wherever the body ended.
        double footerY = pf.getImageableY() +
            pf.getImageableHeight() - 1;
        double footerX = pf.getImageableX();
        g.drawString(name, (int) footerX, (int) footerY);

        // Page label built from two stored strings around the page number, then centred.
        String pageNumberString = PrinterPage.strings[1] + pageNum + PrinterPage.strings[0];
        double pageNumberWidth = g.getFontMetrics().stringWidth(pageNumberString);
        double pageNumberX = pf.getImageableX() +
            ((pf.getImageableWidth() - pageNumberWidth) / 2);
        g.drawString(pageNumberString, (int) pageNumberX, (int) footerY);

        double timeWidth = g.getFontMetrics().stringWidth(time);
        // Right-aligned, so the time ends at the right edge.
        double timeX = pf.getImageableX() +
            (pf.getImageableWidth() - timeWidth);
        g.drawString(time, (int) timeX, (int) footerY);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Returns the number of lines printed.
     * @return
     */
    public int getNumLinesPrinted() {
        // Reflects only the most recent print call; it stays 0 before any call.
        return numLinesPrinted;
    }

    /**
     * Sets the font for the header.
     */
    private void setHeaderFont() {
        // Keeps the current font's name and style and changes only its size.
        Font origFont = graphics.getFont();
        graphics.setFont(new Font(origFont.getFontName(), origFont.getStyle(),
            HEADER_FONT_SIZE));
    }

    /**
     * Sets the font for the body of the document.
     */
    private void setBodyFont() {
        Font origFont = graphics.getFont();
        graphics.setFont(new Font(origFont.getFontName(), origFont.getStyle(),
            BODY_FONT_SIZE));
    }

    /**
     * Sets the font for the footer.
     */
    private void setFooterFont() {
        Font origFont = graphics.getFont();
        // Unlike the others, this one forces italic style.
        graphics.setFont(new Font(origFont.getFontName(), Font.ITALIC,
            FOOTER_FONT_SIZE));
    }

    /**
     * Unmasks a string stored XOR-masked in the class file.
     */
    private static String decode(String s) {
        // Each character is XORed with a key picked by its position modulo 5, and the result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 11; break;
                case 1: mask = 27; break;
                case 2: mask = 29; break;
                case 3: mask = 39; break;
                default: mask = 55; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decode("+6"),
            decode(""),
    };
}
