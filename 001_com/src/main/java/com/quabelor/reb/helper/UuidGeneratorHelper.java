/*
 * Builds random strings from a character pool CHARS, which is decoded once at class load. The
 * two-argument uuid draws each character uniformly from a prefix of the pool. The no-argument uuid
 * lays out a 36-character version-4 UUID shape and fills its open slots from the first sixteen
 * pool characters.
 */
package com.quabelor.reb.helper;


public class UuidGeneratorHelper {
	
	private UuidGeneratorHelper() {}

	private static final String STR_TO_CHARS = decode("");
	/**
	 * Must stay below STR_TO_CHARS, because static initializers run in textual order and the pool
	 * would otherwise still be null.
	 */
	private static final char[] CHARS = STR_TO_CHARS.toCharArray();

	
    public static String uuid(int length) { 
        return uuid(length, CHARS.length);
    }
    
    
    /**
     * numberOfCharactersToUse limits picks to CHARS[0..n-1]; with n of 0, every index truncates to
     * 0. A length of 0 yields an empty string.
     */
    public static String uuid(int length, int numberOfCharactersToUse) {
        if(numberOfCharactersToUse > CHARS.length) {
            throw new IllegalArgumentException();
        }
        // Now use the pool above to create the new random string
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = CHARS[(int)( Math.random() * numberOfCharactersToUse )];
        }
        return new String(result);
    }
    
    public static String uuid() {
        char[] uuid = new char[36];
        uuid[8] = '-';
        uuid[13] = '-';
        uuid[18] = '-';
        uuid[23] = '-';
        uuid[14] = '4'; // version 4

        // Only slots that still hold the default char 0 are filled, so the hyphens and the '4' set
        // above are kept.
        for (int i=0; i<36; i++) {
            if (uuid[i] == 0 ) {
                int r = (int)(Math.random()*16);
                // Position 19 takes (r & 3) | 8, which is always 8 to 11, the UUID variant nibble;
                // for example, r = 13 gives 9. Other slots use r itself, 0 to 15.
                uuid[i] = CHARS[(i == 19) ? ((r & 0x3) | 8) : (r & 0xf)];
            }
        }
        return new String(uuid);
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
