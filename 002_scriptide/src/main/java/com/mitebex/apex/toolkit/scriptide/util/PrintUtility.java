/*
 * Prints a desktop file's text through the Java print API, splitting it into pages on demand.
 * print reads the document text, builds a Pages printable and runs the job only if the user
 * confirms the print dialog. Pages creates each PrinterPage only when the job asks for its index,
 * giving it the lines the previous page could not fit. How many lines a page fits is known only
 * after that page has been printed once.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.print.PrintException;

/**
 * Prints a desktop file: its lines go onto {@link PrinterPage}s, each page taking the lines the previous one
 * did not fit.
 */
public class PrintUtility {

    /**
     * Asks for a printer and prints the file.
     * @param title title printed on the first page
     * @param file the file
     * @throws PrintException if the text cannot be read or printing fails
     */
    public void print(String title, DesktopFile file) throws PrintException {
        Validator.nonnull(file);
        String text;
        try {
            // A read failure is wrapped in PrintException, so callers see one exception type for
            // printing.
            text = file.getDoc().getText();
        } catch (IOException e) {
            throw new PrintException(e);
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(title);
        job.setPrintable(new Pages(title, file.getName(), DateFormat.getDateTimeInstance().format(new Date()),
                text));
        // Cancelling the dialog ends quietly, without printing or an exception.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                throw new PrintException(e);
            }
        }
    }

    /**
     * The pages of one text, laid out as they are asked for.
     */
    public static class Pages implements Printable {

        private final String title;
        private final String name;
        private final String time;
        private final List<PrinterPage> pages = new ArrayList<PrinterPage>();
        /**
         * Parallel to pages: entry i holds the lines given to page i, so the lines page i did not
         * print can be found later.
         */
        private final List<ArrayList<String>> pageLines = new ArrayList<ArrayList<String>>();
        /**
         * Lines for the next page to be created; starts as the whole text.
         */
        private ArrayList<String> remaining;

        /**
         * @param title title printed on the first page
         * @param name name printed in the footers
         * @param time time printed in the footers
         * @param text the text
         */
        public Pages(String title, String name, String time, String text) {
            this.title = title;
            this.name = name;
            this.time = time;
            // The pattern accepts CRLF, CR or LF endings, and limit -1 keeps trailing empty
            // strings, so "a\nb\n" gives a, b and an empty last line.
            this.remaining = new ArrayList<String>(Arrays.asList(text.split("\r\n|\r|\n", -1)));
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
            // The print system may ask for the same index more than once, so pages are created
            // only up to the requested index and then reused.
            while (pages.size() <= pageIndex) {
                if (pages.size() > 0) {
                    // the next page takes the lines the last page did not print
                    int last = pages.size() - 1;
                    PrinterPage lastPage = pages.get(last);
                    // A page not yet printed is first printed to a copy of the graphics, only to
                    // learn how many of its lines fit.
                    if (lastPage.getNumLinesPrinted() == 0) {
                        lastPage.print(g.create(), pf, 0);
                    }
                    ArrayList<String> lines = pageLines.get(last);
                    int printed = lastPage.getNumLinesPrinted();
                    // Ends the job when the last page fit all of its lines, or none of them, since
                    // fitting none would otherwise create pages forever. For example, 120 lines at
                    // 50 per page give pages of 50, 50 and 20; asking for index 3 finds the third
                    // page printed 20 of 20 and returns NO_SUCH_PAGE.
                    if (printed == 0 || printed >= lines.size()) {
                        return NO_SUCH_PAGE;
                    }
                    remaining = new ArrayList<String>(lines.subList(printed, lines.size()));
                }
                ArrayList<String> lines = remaining;
                pageLines.add(lines);
                // Page numbers start at 1, so the page at index i gets number i+1.
                pages.add(new PrinterPage(title, name, time, pages.size() + 1, lines));
            }
            return pages.get(pageIndex).print(g, pf, 0);
        }
    }
}
