package com.quabelor.reb.helper;

import java.util.Collections;
import java.util.List;

/**
 * Null-safe helpers for strings, lists and objects
 */
public class NullUtil {
	/**
	 * Suffix to attach to the error message
	 */
	private static final String messageSuffix = decode("");
	
	private NullUtil() {}
	
	/**
	 * Decodes an obfuscated string literal
	 * @param encoded
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int key;
			
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 92;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Throws an IllegalArgumentException if the given object is null
	 * @param type
	 * @param message
	 */
	public static void assertNotNull(Object type, String message) {
		if (type == null) {
			throw new IllegalArgumentException(message + messageSuffix);
		}
	}
	
	public static String nullCleanString(String value) {
		return value == null ? "" : value;
	}

	public static String nullSafeToString(Object object) {
		return object == null ? "" : object.toString();
	}
	
	public static boolean falseIfNull(Boolean value) {
		return value == null ? false : value;
	}
	
	public static List<?> nullCleanList(List<?> listObject) {
		listObject = listObject != null ? listObject : Collections.emptyList();
		return listObject;
	}
	
	/**
	 * Safely compares two objects for equality - returns false if either object is null.
	 */
	public static boolean equals(Object first, Object second) {
		boolean equal = false;
		
		if( first != null && second != null ) {
			equal = first == second ? true : first.equals(second);
		}
		
		return equal;
	}
}
