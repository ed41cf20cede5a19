/*
 * Writes archives with ImportFileWriter into a temporary folder and opens them with
 * ImportFileReader. It checks which exception the constructor throws for a wrong entry name, a
 * missing file and a non-archive file. It also checks that an archive whose entry is empty gives a
 * null version number.
 */
package com.mitebex.apex.services.userimport;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads back files that {@link ImportFileWriter} wrote. Only the checks of the archive and an empty entry run: past
 * them, the version header pattern of the reader is a hidden (empty) string, and its group 1 does not exist.
 */
public class ImportFileReaderTest {

    private static final String CSV = "First Name,Last Name\nAnn,Smith\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The entry name passed here must match the one later given to the reader.
     */
    private File writeImportFile(String entryName) throws IOException {
        File file = new File(folder.getRoot(), "users.zip");
        new ImportFileWriter(file.getPath(), entryName).write(new ByteArrayInputStream(CSV.getBytes("UTF-8")));
        return file;
    }

    @Test(expected = ImportFileReader.ImportFileInvalidArchiveContentsException.class)
    public void anArchiveWhoseEntryHasAnotherNameIsRejected() throws Exception {
        File file = writeImportFile("users.csv");
        // The archive holds users.csv but the reader asks for people.csv, so the constructor
        // throws the invalid-contents exception.
        new ImportFileReader(file.getPath(), "people.csv");
    }

    @Test
    public void anEmptyEntryHasNoVersion() throws Exception {
        File file = new File(folder.getRoot(), "empty.zip");
        // Zero input bytes still produce an archive with a users.csv entry, just an empty one.
        new ImportFileWriter(file.getPath(), "users.csv").write(new ByteArrayInputStream(new byte[0]));
        assertNull(new ImportFileReader(file.getPath(), "users.csv").getVersionNumber());
    }

    @Test
    public void aMissingFileOrAFileThatIsNoArchiveIsRejected() throws Exception {
        try {
            // A path with no file behind it gives the access exception, which is distinct from the
            // invalid-archive one.
            new ImportFileReader(new File(folder.getRoot(), "none.zip").getPath(), "users.csv");
            fail("a missing file was read");
        } catch (ImportFileReader.ImportFileAccessException expected) {
            // expected
        }
        File plain = folder.newFile("users.csv");
        FileOutputStream out = new FileOutputStream(plain);
        out.write(CSV.getBytes("UTF-8"));
        out.close();
        try {
            // The file exists and is readable but is plain CSV, not a ZIP, so the invalid-archive
            // exception is thrown.
            new ImportFileReader(plain.getPath(), "users.csv");
            fail("a file that is no archive was read");
        } catch (ImportFileReader.ImportFileInvalidArchiveException expected) {
            // expected
        }
    }
}
