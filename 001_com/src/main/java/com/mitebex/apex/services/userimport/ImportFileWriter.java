package com.mitebex.apex.services.userimport;

import com.mitebex.apex.exceptions.AlarmPointRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Writes the given data into a new zip archive holding a single entry. If the given data is itself a zip archive, the
 * contents of its single entry are written. Will make sure the parent folder exists before writing.
 * 
 */
public class ImportFileWriter {
	private static final int BUFFER_SIZE = 4096;
	private String outputFilename;
	private String zipContentFilename;

	/**
	 * Encoded message texts, decoded when the class is loaded
	 */
	private static final String[] MESSAGES = { decode(""), decode("") };

	public ImportFileWriter(String outputFileName, String zipContentFileName) {
		this.outputFilename = outputFileName;
		this.zipContentFilename = zipContentFileName;

	}

	/**
	 * Write the content in the given stream to the given output file. If given a compressed stream, this will take the
	 * contents of the first single item and zip it in a new archive
	 * 
	 * @param inputStream Input stream to read from
	 * @return The number of bytes copied
	 * @throws IOException Thrown if there is an error writing to the output file
	 */
	public long write(InputStream inputStream) throws IOException {
		inputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
		inputStream.mark(BUFFER_SIZE);
		try {
			ZipInputStream zipFile = new ZipInputStream(inputStream);
			long bytesWritten = 0;

			// If there is no first entry, assume it's not an archive
			if (zipFile.getNextEntry() == null) {
				// Rewind the stream for reading as non-archive data
				inputStream.reset();
				return saveZippedContent(inputStream);
			}
			// At this point, we know there is something in the zip file so just save those contents
			bytesWritten = saveZippedContent(zipFile);
			// Close the current entry before looking for another one
			zipFile.closeEntry();

			// Double check to make sure we only have one entry (the file itself) and throw an exception if not
			if (zipFile.getNextEntry() != null) {
				throw new AlarmPointRuntimeException(MESSAGES[0]);
			}
			return bytesWritten;
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Saves the data read from the input stream. Will insure all folders are created before saving.
	 * 
	 * @param inputStream Input stream of file data, already extracted
	 * @return Count of bytes written to the file
	 * @throws IOException Thrown if something goes wrong writing the data or creating the folders
	 */
	private long saveZippedContent(InputStream inputStream) throws IOException {
		File outFile = new File(outputFilename);
		File parentFolder = outFile.getParentFile();
		// Make sure there is a parent folder, and that the folders exist and are created properly
		if ((null == parentFolder) || (!parentFolder.exists() && !parentFolder.mkdirs())) {
			String parentPath = (null == parentFolder) ? null : parentFolder.getAbsolutePath();
			throw new FailedToCreateFolderException(MESSAGES[1] + parentPath, parentPath);
		}

		long bytesWritten = 0;
		ZipOutputStream readyFile = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFilename)));
		try {
			readyFile.putNextEntry(new ZipEntry(zipContentFilename));
			// Print out contents of zip entry to new ready file
			bytesWritten = IOUtils.copyLarge(inputStream, readyFile);
			readyFile.close();
		} finally {
			IOUtils.closeQuietly(readyFile);
		}
		return bytesWritten;
	}

	/**
	 * Decodes an encoded text by masking each character with a repeating five-value sequence
	 * 
	 * @param encoded The encoded text
	 * @return The decoded, interned text
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char) (chars[i] ^ maskFor(i));
		}
		return new String(chars).intern();
	}

	private static int maskFor(int index) {
		switch (index % 5) {
		case 0:
			return 3;
		case 1:
			return 12;
		case 2:
			return 84;
		case 3:
			return 57;
		default:
			return 16;
		}
	}

	public static class FailedToCreateFolderException extends IOException implements ImportFileException {
		private String folderPath;

		public FailedToCreateFolderException(String message, String folderPath) {
			super(message);
			this.folderPath = folderPath;
		}

		public String getFolderPath() {
			return folderPath;
		}
	}
}
