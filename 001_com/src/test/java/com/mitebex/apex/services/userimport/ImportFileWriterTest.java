/*
 * Checks that ImportFileWriter.write stores its input as an archive with one entry under the given
 * name. Plain input is zipped as it is; an uploaded archive with one entry has its content
 * rezipped under the new name. write returns the number of content bytes, and an archive with two
 * entries throws AlarmPointRuntimeException. A parent folder that cannot be created raises
 * FailedToCreateFolderException, and a write to a full device raises IOException. zip() and
 * assertSingleEntry() build the input archives and inspect the written file.
 */
package com.mitebex.apex.services.userimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mitebex.apex.exceptions.AlarmPointRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportFileWriterTest {

    private static final String CSV = "First Name,Last Name\nAnn,Smith\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Arguments alternate entry name and content, and each content is written as UTF-8 into its
     * own entry. An odd count throws at the last name.
     */
    static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndContents.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndContents[i]));
            zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        // Closing writes the archive's central directory; the bytes are not a complete archive
        // before that.
        zip.close();
        return bytes.toByteArray();
    }

    /** Asserts that the file is an archive with the one entry given */
    static void assertSingleEntry(File file, String name, String content) throws IOException {
        // Reads the first entry's name and content, then requires that no second entry follows.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
        try {
            ZipEntry entry = zip.getNextEntry();
            assertEquals(name, entry.getName());
            assertEquals(content, IOUtils.toString(zip, "UTF-8"));
            assertNull(zip.getNextEntry());
        } finally {
            zip.close();
        }
    }

    @Test
    public void plainDataIsZippedUnderTheEntryNameInANewFolder() throws IOException {
        // imports/42 does not exist yet, so the writer must create both folders.
        File out = new File(folder.getRoot(), "imports/42/users.zip");
        long written = new ImportFileWriter(out.getPath(), "users.csv").write(
                new ByteArrayInputStream(CSV.getBytes("UTF-8")));

        // CSV is ASCII, so its char length equals its UTF-8 byte count: 21 + 10 = 31.
        assertEquals(CSV.length(), written);
        assertSingleEntry(out, "users.csv", CSV);
    }

    @Test
    public void theEntryOfAnArchiveIsRezippedUnderTheEntryName() throws IOException {
        File out = new File(folder.getRoot(), "users.zip");
        // The input is already an archive, and the test expects it to be unpacked rather than
        // stored whole. So written is the 31 content bytes, not the archive size, and the entry
        // name changes from upload.csv to users.csv.
        long written = new ImportFileWriter(out.getPath(), "users.csv").write(
                new ByteArrayInputStream(zip("upload.csv", CSV)));

        assertEquals(CSV.length(), written);
        assertSingleEntry(out, "users.csv", CSV);
    }

    @Test
    public void anArchiveWithMoreThanOneEntryIsRejected() throws IOException {
        File out = new File(folder.getRoot(), "users.zip");
        try {
            new ImportFileWriter(out.getPath(), "users.csv").write(
                    new ByteArrayInputStream(zip("a.csv", CSV, "b.csv", CSV)));
            fail("an archive with two entries was accepted");
        } catch (AlarmPointRuntimeException expected) {
            // expected
        }
    }

    @Test
    public void anArchiveThatCannotBeFinishedOnAFullDiskIsReported() throws IOException {
        // /dev/full opens normally but fails every write with no space left. Assume skips the test
        // on systems where it does not exist.
        File full = new File("/dev/full");
        Assume.assumeTrue(full.exists());
        try {
            new ImportFileWriter(full.getPath(), "users.csv").write(new ByteArrayInputStream(CSV.getBytes("UTF-8")));
            fail("writing to a full disk succeeded");
        } catch (IOException expected) {
            // expected
        }
    }

    @Test
    public void aFolderThatCannotBeCreatedIsReported() throws IOException {
        // A regular file sits where the folder blocker must be, so blocker/sub cannot be created.
        // The exception reports the absolute path of that sub folder.
        File blocker = folder.newFile("blocker");
        File out = new File(blocker, "sub/users.zip");
        try {
            new ImportFileWriter(out.getPath(), "users.csv").write(new ByteArrayInputStream(CSV.getBytes("UTF-8")));
            fail("writing below a file succeeded");
        } catch (ImportFileWriter.FailedToCreateFolderException expected) {
            assertEquals(new File(blocker, "sub").getAbsolutePath(), expected.getFolderPath());
        }
    }
}
