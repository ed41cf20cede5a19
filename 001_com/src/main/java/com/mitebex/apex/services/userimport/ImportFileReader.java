package com.mitebex.apex.services.userimport;

import com.glaforge.i18n.io.SmartEncodingInputStream;
import com.mitebex.foundation.utility.LineTokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Create an importer object that will stream the contents of the import file. This iterates line-by-line, can retrieve
 * file properties (ie: headers), and also keeps track of line number & position, etc...
 * This generic file reader will make sure all CSV files are 'normalized' to key/value pair 'Maps' with the column
 * headers being the keys pointing to the values in that row's columns.
 * 
 */
public class ImportFileReader {
	/**
	 * Whitespace line, or empty line
	 */
	private static final Pattern EMPTY_LINE = Pattern.compile(decode(""));
	/**
	 * Regex for finding comment lines
	 */
	private static final Pattern COMMENT_LINE = Pattern.compile(decode(""));

	/**
	 * The regex used to find the version header in a file. Group 1 will contain the version ID.
	 */
	private static final Pattern VERSION_HEADER_LINE = Pattern.compile(decode(""));

	private static final String VERSION = decode("");

	/**
	 * Encoded message texts, decoded when the class is loaded
	 */
	private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	private LineNumberReader reader;
	private LineTokenizer tokenizer;
	private String versionHeader;
	private long versionHeaderLineNumber;
	private VersionNumber versionNumber;
	private List<String> headers;
	private long headerLineNumber;
	private int dataOffset;
	private int lineCount;

	public ImportFileReader(String filePath, String zippedContentFileName) throws IOException, ImportFileAccessException,
			ImportFileInvalidArchiveException, ImportFileInvalidArchiveContentsException {
		FileInputStream fileByteStream = openFile(filePath);
		lineCount = countLines(fileByteStream, zippedContentFileName);
		Reader fileReader = extractZippedContents(fileByteStream, zippedContentFileName);

		reader = new LineNumberReader(fileReader);
		tokenizer = new LineTokenizer();
		readVersionHeader();
		readCsvHeaders();
		dataOffset = reader.getLineNumber();
	}

	/**
	 * Closes the streams used internally if not already closed
	 */
	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			// Quietly close, no matter what
		}
	}

	/**
	 * Gets the current line number the reader is on
	 * 
	 * @return Current line number
	 */
	public int getCurrentLineNumber() {
		return reader.getLineNumber();
	}
	
	/**
	 * Gets the offset from the beginning of the file in which actual data begins. Pretty much skips
	 * the header & description lines.
	 * 
	 * @return The offset, only use after initial read-in
	 */
	public int getDataOffset() {
		return dataOffset;
	}

	/**
	 * Gets the headers read in from the file
	 * 
	 * @return List of headers
	 */
	public List<String> getHeaders() {
		return headers;
	}

	/**
	 * Gets the number of the line where the headers were read
	 * 
	 * @return The line number of the headers
	 */
	public long getHeaderLineNumber() {
		return headerLineNumber;
	}

	/**
	 * Gets the number of lines in the file or zipped file
	 * 
	 * @return The line count in the file
	 */
	public int getLineCount() {
		return lineCount;
	}

	/**
	 * Gets the exact string of the version header
	 * 
	 * @return String version header that was read
	 */
	public String getVersionHeader() {
		return versionHeader;
	}
	
	/**
	 * Gets the line number that the version header was on initially
	 * 
	 * @return The line number of the version header
	 */
	public long getVersionHeaderLineNumber() {
		return versionHeaderLineNumber;
	}

	/**
	 * Gets the version number ID that was read from the version header
	 * 
	 * @return The version number ID
	 */
	public VersionNumber getVersionNumber() {
		return versionNumber;
	}

	/**
	 * Reads the next available user data entry from the file as a 'map'/entry. One user data entry equates to a single
	 * line read-in from the file. Thus, this function will return objects that represent a single 'row'/'entry' from the
	 * import file that can be stored in a database, or processed in other ways.
	 * 
	 * @return The entry that was read, or null if there's no data left
	 * @throws IOException If the read goes into an IOException when reading the line
	 * @throws InvalidColumnCountException Thrown when an entry has more columns than the number of headers read in from
	 *             the import file
	 */
	public ImportEntryMap readNextEntry() throws IOException, InvalidColumnCountException {
		Map<String, String> userDataEntry = new LinkedHashMap<String, String>();
		List<String> nextRow = this.readNextRow();

		if (nextRow != null) {
			// Check for the correct number of columns
			if (nextRow.size() > headers.size()) {
				throw new InvalidColumnCountException(MESSAGES[5], nextRow.size(), headers.size());
			}

			for (int i = 0; i < headers.size(); ++i) {
				String value = (i < nextRow.size() ? nextRow.get(i) : null);
				userDataEntry.put(headers.get(i), value);
			}
			return new ImportEntryMap(userDataEntry);
		} else {
			return null;
		}
	}

	/**
	 * Reads the next possible line of the import file, stopping at the next valid CSV line unless there's no data left.
	 * 
	 * @return The tokens of the next valid line, or null if there's no data left
	 * @throws IOException Thrown if there was an error getting through the file
	 */
	public List<String> readNextRow() throws IOException {
		String line = readNextValidLine();
		// EOF check
		if (line == null) {
			return null;
		}

		line = line.trim();

		return Arrays.asList(tokenizer.getTokens(line));
	}

	/**
	 * Gets the file input stream for the given file. This does not read in any file data or insure that the given file is a
	 * legitimate file, just gets the file handle open.
	 * 
	 * @param filePath The path of the file to open
	 * @return Input stream of the zip file
	 * @throws ImportFileAccessException Thrown when the file has permission issues for reading or is not found
	 */
	private FileInputStream openFile(String filePath) throws ImportFileAccessException {
		File file = new File(filePath);

		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new ImportFileAccessException(e);
		}
	}

	/**
	 * Reads in the given archive. Checks to make sure the given archive is a valid zip file, and that its first entry has
	 * the expected name. Returns that first entry as a reader.
	 * 
	 * @param fileInputStream The input stream of the zip file
	 * @param expectedZipEntryName The name that should be set as the first entry name in the archive
	 * @return Reader of the first entry of the file
	 * @throws IOException Thrown when there is a problem reading the file
	 * @throws ImportFileInvalidArchiveException Thrown when the archive is not a valid zip file
	 * @throws ImportFileInvalidArchiveContentsException Thrown when a zip file is found to not have the correctly named
	 *             entry in it
	 */
	private Reader extractZippedContents(FileInputStream fileInputStream, String expectedZipEntryName) throws IOException,
			ImportFileInvalidArchiveException, ImportFileInvalidArchiveContentsException {
		ZipInputStream zipFile = new ZipInputStream(fileInputStream);
		// Get the first entry, as there should only be one
		ZipEntry firstEntry = zipFile.getNextEntry();
		Reader fileReader = null;

		// Make sure we have a valid zip file
		if (firstEntry == null) {
			throw new ImportFileInvalidArchiveException(MESSAGES[4]);
		}

		// Make sure we have an entry with the correct name
		if ((null != firstEntry) && firstEntry.getName().equals(expectedZipEntryName)) {
			fileReader = new SmartEncodingInputStream(zipFile).getReader();
		} else {
			// If we don't have 'good' contents, throw an exception back up to be dealt with
			throw new ImportFileInvalidArchiveContentsException(MESSAGES[1]
					+ expectedZipEntryName + MESSAGES[0] + ((null == firstEntry) ? MESSAGES[3] : firstEntry.getName()) + MESSAGES[2]);
		}

		return fileReader;
	}

	/**
	 * Counts the number of lines in the unzipped file
	 * 
	 * @param fileInputStream FileInput stream to count lines of
	 * @param zippedContentFileName Name of the expected unzipped file to be there
	 * @return Number of lines in the file
	 * @throws IOException Thrown when zip file cannot be read or extracted
	 * @throws ImportFileInvalidArchiveException Thrown if the file is zipped and there are no entries in it
	 * @throws ImportFileInvalidArchiveContentsException Thrown if the unzipped file has the incorrect name in the zip
	 *             archive
	 */
	private int countLines(FileInputStream fileInputStream, String zippedContentFileName) throws IOException,
			ImportFileInvalidArchiveException, ImportFileInvalidArchiveContentsException {
		// Reset the file to the beginning
		fileInputStream.getChannel().position(0);
		LineNumberReader lineReader = new LineNumberReader(extractZippedContents(fileInputStream, zippedContentFileName));
		// Read lines until done
		for (String line = null; (line = lineReader.readLine()) != null;) {
			// Empty loop
		}

		int numLines = lineReader.getLineNumber();
		// Reset the file to the beginning
		fileInputStream.getChannel().position(0);
		return numLines;
	}

	/**
	 * Reads the next possible line of the import file, skipping comments and empty lines, and then returning it
	 * 
	 * @return The next valid line, or null if there's no data left
	 * @throws IOException Thrown if there was an error getting through the file
	 */
	private String readNextValidLine() throws IOException {
		// Move through all the comment and empty lines
		for (String line;;) {
			line = reader.readLine();

			// EOF check
			if ((line == null) || !(EMPTY_LINE.matcher(line).matches() || COMMENT_LINE.matcher(line).matches())) {
				return line;
			}
		}
	}

	/**
	 * Reads the version 'header' from the first line of the import file
	 * 
	 * @throws IOException Thrown if there was an error getting through the file
	 */
	private void readVersionHeader() throws IOException {
		versionHeader = reader.readLine();
		versionHeaderLineNumber = reader.getLineNumber();

		Matcher m = versionHeader == null ? null : VERSION_HEADER_LINE.matcher(versionHeader);
		if (m != null && m.find()) {
			versionNumber = VersionNumber.fromExternalForm(m.group(1));
		} else {
			versionNumber = null;
		}
	}

	/**
	 * Reads in the comma separated column headers and stores them
	 * 
	 * @throws IOException Thrown if the there was an error getting through the file
	 */
	private void readCsvHeaders() throws IOException {
		headers = readNextRow();
		headerLineNumber = reader.getLineNumber();
	}

	/**
	 * Decodes an encoded text. A single-character text is masked once more before every character is masked with a
	 * repeating five-value sequence.
	 * 
	 * @param encoded The encoded text
	 * @return The decoded, interned text
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4f;
		}
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char) (chars[i] ^ maskFor(i));
		}
		return new String(chars).intern();
	}

	private static int maskFor(int index) {
		switch (index % 5) {
		case 0:
			return 29;
		case 1:
			return 107;
		case 2:
			return 118;
		case 3:
			return 69;
		default:
			return 79;
		}
	}

	public static class InvalidColumnCountException extends Exception implements ImportFileException {
		private static final long serialVersionUID = 1L;
		private int colsInRow;
		private int expectedCols;

		public InvalidColumnCountException(String msg, int colsInRow, int expectedCols) {
			super(msg);
			this.colsInRow = colsInRow;
			this.expectedCols = expectedCols;
		}

		public int getColsInRow() {
			return colsInRow;
		}

		public int getExpectedCols() {
			return expectedCols;
		}
	}

	/**
	 * Exception to be thrown when the zipped file in the import file does not follow the naming convention expected by the
	 * import module.
	 * 
	 */
	public static class ImportFileInvalidArchiveContentsException extends Exception implements ImportFileException {
		private static final long serialVersionUID = 1L;

		public ImportFileInvalidArchiveContentsException(String message) {
			super(message);
		}
	}

	/**
	 * Exception to be thrown when the given file does not look like a zip file
	 * 
	 */
	public static class ImportFileInvalidArchiveException extends Exception implements ImportFileException {
		private static final long serialVersionUID = 1L;

		public ImportFileInvalidArchiveException(String message) {
			super(message);
		}
	}

	/**
	 * Simple exception for letting the user know their import file caused an exception that has to be handled
	 * specifically
	 */
	public static class ImportFileAccessException extends Exception implements ImportFileException {
		private static final long serialVersionUID = 1L;

		public ImportFileAccessException(Exception e) {
			super(e);
		}
	}

	/**
	 * ENUM of all the supported versions of the import files.
	 * 
	 */
	public enum VersionNumber {
		VERSION_1_1(""), VERSION_1_2("");

		private String externalForm;

		VersionNumber(String externalForm) {
			this.externalForm = externalForm;
		}

		public String getExternalForm() {
			return externalForm;
		}

		static VersionNumber fromExternalForm(String externalForm) {
			for (VersionNumber versionNumber : VersionNumber.values()) {
				if (versionNumber.getExternalForm().equals(externalForm)) {
					return versionNumber;
				}
			}
			return null;
		}
	}
}
