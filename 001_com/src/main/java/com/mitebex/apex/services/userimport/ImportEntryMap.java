package com.mitebex.apex.services.userimport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A generic wrapper around the map that stores a user entry from an import file. The map contains the header row being the key,
 * and the value that corresponds to that header row. All map functionality is not exposed, just the needed methods are.
 * 
 * Any functionality that needs access to a header must be submitted to this class, as this object is intended to wrap the
 * usage and the internal storage of the map.
 * 
 * Always creates new lists when calling getList.
 * 
 */
public class ImportEntryMap {
	private Map<String, String> data;

	/**
	 * Encoded message texts, decoded when the class is loaded
	 */
	private static final String[] MESSAGES = { decode(""), decode("") };

	public ImportEntryMap(Map<String, String> data) {
		this.data = data;
	}

	/**
	 * Checks if a key exists in contained data
	 * 
	 * @param key Key to look for
	 * @return {@code true} if key exists, {@code false} if not
	 */
	public boolean containsKey(ImportHeader key) {
		return data.containsKey(key.getDescription());
	}

	/**
	 * Checks if a specific, static header exists in contained data
	 * 
	 * @param headerType HeaderType to look for
	 * @return {@code true} if key exists, {@code false} if not
	 * @see ImportHeader.HeaderType
	 */
	public boolean containsKey(ImportHeader.HeaderType headerType) {
		if (!headerType.isStaticType()) {
			throw new IllegalArgumentException(MESSAGES[0]);
		}
		return data.containsKey(headerType.getExternalForm());
	}

	/**
	 * Checks equality between this object and the passed in object by checking class type then just delegating to the internal maps equals method.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || !(obj instanceof ImportEntryMap)) {
			return false;
		}

		ImportEntryMap other = (ImportEntryMap) obj;
		return data.equals(other.data);
	}

	/**
	 * Gets the string value for a key
	 * 
	 * @param key Key to get value for
	 * @return String value of column
	 */
	public String get(ImportHeader key) {
		return data.get(key.getDescription());
	}
	
	/**
	 * Gets the string value for a specific, static header
	 * 
	 * @param headerType HeaderType to get value for
	 * @return String value of column
	 * @see ImportHeader.HeaderType
	 */
	public String get(ImportHeader.HeaderType headerType) {
		if (!headerType.isStaticType()) {
			throw new IllegalArgumentException(MESSAGES[0]);
		}
		return data.get(headerType.getExternalForm());
	}

	/**
	 * Gets the value as a list, splitting the string on the given delimiter. A new list object is returned on each call
	 * and can be modified without affecting the internal value.
	 * 
	 * @param key Key to get value for
	 * @param delim Delimiter string to split on
	 * @return A new list with all trimmed, non-empty values from the split
	 */
	public List<String> getList(ImportHeader key, String delim) {
		return parseList(get(key), delim);
	}

	/**
	 * Gets the value for the specific, static header value as a list, splitting the string on the given delimiter. A new
	 * list object is returned on each call and can be modified without affecting the internal value.
	 * 
	 * @param headerType HeaderType to get value for
	 * @param delim Delimiter string to split on
	 * @return A new list with all trimmed, non-empty values from the split
	 * @see ImportHeader.HeaderType
	 */
	public List<String> getList(ImportHeader.HeaderType headerType, String delim) {
		return parseList(get(headerType), delim);
	}

	/**
	 * Gets the hash code of the internal data object by just calling it's hashCode method.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return data.hashCode();
	}

	/**
	 * Puts the value for a key. If the key is already present, the value will be replaced.
	 * 
	 * @param key Key to put the value for
	 * @param value The string value to put for that key
	 * @return The original value for that key, otherwise null
	 */
	public String put(ImportHeader key, String value) {
		return data.put(key.getDescription(), value);
	}

	/**
	 * Puts the value for a specific, static header. If the header is already present, the value will be replaced.
	 * 
	 * @param headerType HeaderType to put the value for
	 * @param value The string value to put for that header
	 * @return The original value for that header, otherwise null
	 * @see ImportHeader.HeaderType
	 */
	public String put(ImportHeader.HeaderType headerType, String value) {
		if (!headerType.isStaticType()) {
			throw new IllegalArgumentException(MESSAGES[1]);
		}
		return data.put(headerType.getExternalForm(), value);
	}

	/**
	 * Gets the number of data entry pairs stored in this object.
	 * 
	 * @return Number of key/value pairs stored
	 */
	public int size() {
		return data.size();
	}

	/**
	 * Splits a string based on the given delimiter and returns a new list of the trimmed tokens.
	 * 
	 * @param valueStr The string to split
	 * @param delim Delimiter pattern to use
	 * @return A list of the tokens from the split
	 */
	private List<String> parseList(String valueStr, String delim) {
		List<String> list = new ArrayList<String>();
		if (valueStr == null) {
			return list;
		}

		for (String entry : valueStr.split(delim)) {
			entry = entry.trim();
			if (!StringUtils.isBlank(entry)) {
				list.add(entry);
			}
		}

		return list;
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
			return 71;
		case 1:
			return 61;
		case 2:
			return 97;
		case 3:
			return 60;
		default:
			return 33;
		}
	}
}
