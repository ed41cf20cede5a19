/*
 * Parses and formats long values and bounds an int to a range, for callers that want null or a
 * fallback instead of an exception. Parsing goes through getLongAsObjectFromString, and both
 * getLongAsPrimitiveFromString overloads reuse it, then either throw or substitute a default when
 * it yields null.
 */
package com.quabelor.reb.helper;


public class NumberUtil {

    private static final String MESSAGE_SUFFIX = decode("");
    
    NumberUtil() {}

    /**
     * Checks the lower bound first, so clamp(0, 10, -5) gives 0 and clamp(0, 10, 15) gives 10;
     * values inside the range are returned unchanged.
     */
    public static int clamp(int lowerBound, int upperBound, int valueToClamp) {
        if (valueToClamp < lowerBound) {
            valueToClamp = lowerBound;
            return valueToClamp;
        }
        if (valueToClamp > upperBound) {
            valueToClamp = upperBound;
        }
        return valueToClamp;
    }

	public static String getStringValue(Long objectToGetStringFor) {
		return objectToGetStringFor == null ? S.EMPTY_STRING : String.valueOf(objectToGetStringFor);
	}

	/**
	 * Long.MAX_VALUE and Long.MIN_VALUE are treated as markers and map to S.EMPTY_STRING; any
	 * other value, such as -1, becomes its decimal text.
	 */
	public static String getStringValueSpecialHandling(long l) {
		return l == Long.MAX_VALUE || l == Long.MIN_VALUE ? S.EMPTY_STRING : String.valueOf(l);
	}
		
	/**
	 * Returns null for null, empty or unparseable input; "12a", " 5" and "9223372036854775808"
	 * (past Long.MAX_VALUE) all make Long.valueOf throw, and that exception is swallowed.
	 */
	public static Long getLongAsObjectFromString(String longAsString) {
		Long longAsObject = null;
				
		try {
			if(longAsString != null && !longAsString.isEmpty()) {
				longAsObject = Long.valueOf(longAsString);
			}
		}
		catch (NumberFormatException e) { 
			/* ignore */ 
		}
		return longAsObject;
	}

	public static long getLongAsPrimitiveFromString(String longAsString) {
		long longAsPrimitive;
		
		Long longAsObject = getLongAsObjectFromString(longAsString);
		if(longAsObject == null) {
			// String concatenation renders a null input as the text null in the message.
			throw new IllegalArgumentException(S.EMPTY_STRING + longAsString + MESSAGE_SUFFIX);
		}
		else {
			longAsPrimitive = longAsObject;
		}
		return longAsPrimitive;
	}
	
	public static long getLongAsPrimitiveFromString(String longAsString, long defaultValueToUse) {
		long longAsPrimitive;
		
		Long longAsObject = getLongAsObjectFromString(longAsString);
		if(longAsObject == null) {
			longAsPrimitive = defaultValueToUse;
		}
		else {
			longAsPrimitive = longAsObject;
		}
		return longAsPrimitive;
	}

	// Decodes an obfuscated string literal.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5, and because XOR undoes itself, running the
			// same method on its own output returns the input.
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
