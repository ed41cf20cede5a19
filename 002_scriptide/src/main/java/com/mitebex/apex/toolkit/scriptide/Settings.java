package com.mitebex.apex.toolkit.scriptide;

import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Stores references to the application settings.
 */
public class Settings {
	private static ResourceBundle settings;

	private static final String[] strings;
	static {
		strings = new String[12];
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
	}

	public static boolean initialized = false;

	// Generates the application settings.
	static {
		try {
			// Load the settings resource bundle.
			settings = ResourceBundle.getBundle(decode(toChars("")));
		} catch (Exception e) {
			try {
				// Get the labels for the dialog options.
				String okOption = Localization.getLabel(decode(toChars("")));
				String ccOption = Localization.getLabel(decode(toChars("")));

				// Get the error message and title.
				String errorMessage = StandardMessages.newInstance(
						decode(toChars("")), e.getMessage());
				String errorTitle = StandardMessages.newInstance(decode(toChars("")));

				// Display the error message.
				ClassLoader classloader;
				switch (JOptionPane.showOptionDialog(null, errorMessage,
						errorTitle, JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, null, new Object[] {
								okOption, ccOption }, ccOption)) {
				case JOptionPane.YES_OPTION: {
					classloader = ClassLoader.getSystemClassLoader();
					break;
				}
				case JOptionPane.NO_OPTION:
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
				default: {
					throw e;
				}
				}

				// Copy the bundled resource to the local settings file.
				InputStream istream = classloader
						.getResourceAsStream(decode(toChars("")));
				try {
					FileUtilities.copy(istream,
							new File(strings[10]));
				} finally {
					istream.close();
				}

				// Terminate the application.
				System.exit(0);
			} catch (Exception e2) {
				throw new ExceptionInInitializerError(e2.getMessage());
			}
		}

		// Load the minimum size of an object tile.
		minTileSize = TextUtilities.parseDimension(settings.getString(decode(toChars(""))));

		// Load the local configuration file path.
		configFile = getFile(decode(toChars("")));

		// Load the local connections file path.
		connectionsFile = getFile(decode(toChars("")));

		// Load the local workspace directory and tree file paths.
		workspaceDir = getFile(decode(toChars("")));
		workspaceFile = getFile(decode(toChars("")));

		// Load the workspace tree fonts.
		workspaceTreeFont = new Font(strings[11], Font.PLAIN, 12);
		workspaceTreeOutdatedFont = new Font(strings[11], Font.BOLD, 12);

		// Load the validated text color.
		validatedColor = TextUtilities.parseColor(settings.getString(decode(toChars(""))));

		// Load the unvalidated text color.
		unvalidatedColor = TextUtilities.parseColor(settings.getString(decode(toChars(""))));

		// Load the main frame size.
		frameSize = TextUtilities.parseDimension(settings.getString(decode(toChars(""))));

		// Load the desktop scrollpane offset.
		desktopFrameDelta = TextUtilities
				.parseDimension(settings.getString(decode(toChars(""))));

		// Load the desktop pane size.
		desktopFrameSize = TextUtilities
				.parseDimension(settings.getString(decode(toChars(""))));

		// Load the exception trace frame size.
		exceptionTraceSize = TextUtilities
				.parseDimension(settings.getString(decode(toChars(""))));

		// Load the default size of a text field.
		textFieldSize = Integer
				.parseInt(settings.getString(decode(toChars(""))));

		// Load the default size of a text area.
		textAreaSize = TextUtilities
				.parseDimension(settings.getString(decode(toChars(""))));

		// Load the revision prefix.
		revisionPrefix = settings.getString(decode(toChars("")));
	}

	/**
	 * Gets the minimum size of an object tile.
	 * 
	 * @return the minimum size of an object tile
	 */
	public static Dimension getMinTileSize() {
		return minTileSize;
	}
	private static final Dimension minTileSize;

	/**
	 * Gets the path to the HelpSet used by the application for creating the
	 * JavaHelp.
	 * 
	 * @return the path to the HelpSet used by the application
	 */
	public static String getHelpSet() {
		return settings.getString(strings[0]);
	}

	/**
	 * Gets the path to the configuration file.
	 * 
	 * @return the path to the configuration file
	 */
	public static File getConfigFile() {
		return configFile;
	}

	private static final File configFile;

	// Loads the file and creates a File object with it.
	private static File getFile(String key) {
		String dir = System.getProperty(strings[1]);
		if (dir == null) {
			return new File(settings.getString(key)).getAbsoluteFile();
		} else {
			return new File(dir, settings.getString(key)).getAbsoluteFile();
		}
	}

	/**
	 * Gets the encoding to open the configuration file with.
	 * 
	 * @return the encoding to open the configuration file with
	 */
	public static String getConfigEncoding() {
		return settings.getString(strings[2]);
	}

	/**
	 * Gets the path to the local connections properties file.
	 * 
	 * @return the path to the local connections properties file
	 */
	public static File getConnectionsFile() {
		return connectionsFile;
	}

	private static final File connectionsFile;

	/**
	 * Gets the encoding (character set) to open the connections properties file
	 * with.
	 * 
	 * @return the encoding (character set) to open the connections properties
	 *         file with
	 */
	public static String getConnectionsEncoding() {
		return settings.getString(strings[3]);
	}

	/**
	 * Gets the path to the workspace directory.
	 * 
	 * @return the path to the workspace directory
	 */
	public static File getWorkspaceDir() {
		return workspaceDir;
	}

	private static final File workspaceDir;

	/**
	 * Gets the workspace tree file.
	 * 
	 * @return the workspace tree file
	 */
	public static File getWorkspaceFile() {
		return workspaceFile;
	}

	private static final File workspaceFile;

	/**
	 * Gets the encoding (character set) to open the workspace file with.
	 * 
	 * @return the encoding to open the workspace file with
	 */
	public static String getWorkspaceEncoding() {
		return settings.getString(strings[6]);
	}

	/**
	 * Gets the prefix which is prepended to script that is sent to the server.
	 * 
	 * @return the prefix that is prepended to script that gets sent to the
	 *         server
	 */
	public static String getScriptPrefix() {
		return settings.getString(strings[9]);
	}

	/**
	 * Gets the suffix which is appended to script that is sent to the server.
	 * 
	 * @return the suffix which is appended to script that is sent to the server
	 */
	public static String getScriptSuffix() {
		return settings.getString(strings[8]);
	}

	/**
	 * Gets the format for timestamps.
	 * 
	 * @return the format for timestamps
	 */
	public static DateFormat getTimestampFormat() {
		return new SimpleDateFormat(settings.getString(strings[5]));
	}

	/**
	 * Gets the format for exported timestamps.
	 * 
	 * @return the format for exported timestamps
	 */
	public static DateFormat getExportTimestampFormat() {
		return new SimpleDateFormat(settings.getString(strings[7]));
	}

	/**
	 * Gets the encoding to use for exported source.
	 * 
	 * @return the encoding to use for exported source
	 */
	public static String getExportEncoding() {
		return settings.getString(strings[4]);
	}

	/**
	 * Gets the plain font to use in the workspace tree.
	 * 
	 * @return the plain font to use in the workspace tree
	 */
	public static Font getWorkspaceTreeFont() {
		return workspaceTreeFont;
	}

	private static final Font workspaceTreeFont;

	/**
	 * Gets the bold font to use in the workspace tree for outdated entries.
	 * 
	 * @return the font to use in the workspace tree for outdated entries
	 */
	public static Font getWorkspaceTreeOutdatedFont() {
		return workspaceTreeOutdatedFont;
	}

	private static final Font workspaceTreeOutdatedFont;

	/**
	 * Gets the color to use when the object has been validated.
	 * 
	 * @return the color to use when the object has been validated
	 */
	public static Color getValidatedColor() {
		return validatedColor;
	}

	private static final Color validatedColor;

	/**
	 * Gets the color to use when the object has not been validated.
	 * 
	 * @return the color to use when the object has not been validated
	 */
	public static Color getUnvalidatedColor() {
		return unvalidatedColor;
	}

	private static final Color unvalidatedColor;

	/**
	 * Gets the default size of frames.
	 * 
	 * @return the default size of frames
	 */
	public static Dimension getFrameSize() {
		return frameSize;
	}

	private static final Dimension frameSize;

	/**
	 * Gets the difference between the desktop and the scrollpane.
	 * 
	 * @return the difference between the desktop and the scrollpane
	 */
	public static Dimension getDesktopFrameDelta() {
		return desktopFrameDelta;
	}

	private static final Dimension desktopFrameDelta;

	/**
	 * Gets the default size of the desktop frame.
	 * 
	 * @return the default size of the desktop
	 */
	public static Dimension getDesktopFrameSize() {
		return desktopFrameSize;
	}

	private static final Dimension desktopFrameSize;

	/**
	 * Gets the default size of the exception trace frame.
	 * 
	 * @return the default size of the exception trace frame
	 */
	public static Dimension getExceptionTraceSize() {
		return exceptionTraceSize;
	}

	private static final Dimension exceptionTraceSize;

	/**
	 * Gets the default size of text fields.
	 * 
	 * @return the default size of text fields
	 */
	public static int getTextFieldSize() {
		return textFieldSize;
	}

	private static final Integer textFieldSize;

	/**
	 * Gets the default size of text areas.
	 * 
	 * @return the default size of text areas
	 */
	public static Dimension getTextAreaSize() {
		return textAreaSize;
	}

	private static final Dimension textAreaSize;

	/**
	 * Gets the revision prefix.
	 * 
	 * @return the revision prefix
	 */
	public static String getRevisionPrefix() {
		return revisionPrefix;
	}

	private static final String revisionPrefix;

	// Converts an encoded string to chars, adjusting single-character strings.
	private static char[] toChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	// Decodes the chars with a repeating five-value XOR key.
	private static String decode(char[] data) {
		for(int i = 0; i < data.length; i++) {
			int c = i % 5;
			switch(c) {
			case 0: data[i] ^= 0x56; break;
			case 1: data[i] ^= 0x3C; break;
			case 2: data[i] ^= 0x5C; break;
			case 3: data[i] ^= 0x76; break;
			default: data[i] ^= 0x10; break;
			}
		}
		return new String(data).intern();
	}
}
