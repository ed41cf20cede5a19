package com.mitebex.apex.toolkit.scriptide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Print pagination (File > Print).
 */
public class PrinterPageTest {

    private final Graphics2D g = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).createGraphics();
    private final PageFormat pf = new PageFormat();

    private static ArrayList<String> lines(int n) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            list.add("line " + i);
        }
        return list;
    }

    @Test
    public void everyLineGoesOnExactlyOnePage() throws PrinterException {
        ArrayList<String> remaining = lines(250);
        int pages = 0;
        int printed = 0;
        while (!remaining.isEmpty()) {
            PrinterPage page = new PrinterPage("title", "name", "time", ++pages, remaining);
            assertEquals(Printable.PAGE_EXISTS, page.print(g, pf, 0));
            assertEquals(Printable.NO_SUCH_PAGE, page.print(g, pf, 1));
            page.print(g, pf, 0);
            assertTrue(page.getNumLinesPrinted() > 0);
            printed += page.getNumLinesPrinted();
            remaining = new ArrayList<String>(remaining.subList(page.getNumLinesPrinted(), remaining.size()));
        }
        assertEquals(250, printed);
        assertTrue(pages > 1);

        // the printer job gets the same pages
        StringBuilder text = new StringBuilder("line 0");
        for (int i = 1; i < 250; i++) {
            text.append('\n').append("line ").append(i);
        }
        PrintUtility.Pages job = new PrintUtility.Pages("title", "name", "time", text.toString());
        int jobPages = 0;
        while (job.print(g, pf, jobPages) == Printable.PAGE_EXISTS) {
            jobPages++;
        }
        assertEquals(pages, jobPages);
    }

    @Test
    public void lineThatFitsThePrintableWidthIsNotBroken() throws PrinterException {
        g.setFont(new Font(g.getFont().getFontName(), g.getFont().getStyle(), 8));
        StringBuilder line = new StringBuilder();
        while (g.getFontMetrics().stringWidth(line.toString() + "word ") < pf.getImageableWidth() - 10) {
            line.append("word ");
        }
        assertTrue(g.getFontMetrics().stringWidth(line.toString()) > pf.getImageableWidth() - pf.getImageableX());
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(line.toString());
        new PrinterPage("title", "name", "time", 2, lines).print(g, pf, 0);
        assertEquals(1, lines.size());
    }
}
