package com.quabelor.reb.services.hibernate;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * The <code>GwtFriendlyUuidServerSideHelper</code> is a helper
 * class that is used to convert between {@link GwtFriendlyUuid} and
 * {@link BigInteger} instances.  It is meant for the server-side.
 * 
 */
public class GwtFriendlyUuidServerSideHelper {
  private GwtFriendlyUuidServerSideHelper() {
      super();
  }

  /**
   * Convert the {@link BigInteger} to a {@link GwtFriendlyUuid}
   * instance.
   * @param aBigInteger The BigInteger form of the UUID.
   * 
   * @return A GwtFriendlyUuid instance.
   */
  public static GwtFriendlyUuid convertToGwtFriendlyUuid(BigInteger aBigInteger) {
      String result = insertDashes(aBigInteger.toString(16));
      return new GwtFriendlyUuid(result.toLowerCase());
  }

  private static String insertDashes(String aUuidString) {
      String truncated = aUuidString;
      StringBuilder result = new StringBuilder();
      if (aUuidString.length() > 32) {
          throw new IllegalArgumentException(INVALID_LENGTH_MESSAGE);
      }
      
      // Left-pad with zeros up to 32 hex digits.
      if (aUuidString.length() < 32) {
          truncated = generateAbitraryNumberOfChars('0', 32 - aUuidString.length()) + aUuidString;
      }

      result.append(truncated.substring(0, 8));
      result.append("");
      result.append(truncated.substring(8, 12));
      result.append("");
      result.append(truncated.substring(12, 16));
      result.append("");
      result.append(truncated.substring(16, 20));
      result.append("");
      result.append(truncated.substring(20, 32));
      return result.toString();
      
  }
  
  private static String generateAbitraryNumberOfChars(char c, int loop) {
      StringBuilder result = new StringBuilder();
      for (int i = 0; i < loop; i++) {
          result.append(c);
      }
      
      return result.toString();
  }

  /**
   * Gives the BigInteger equivalent of the specified UUID.
   * @param aGwtFriendlyUuid The instance to convert.
   * 
   * @return The BigInteger equivalent.
   */
  public static BigInteger convertToBigInteger(GwtFriendlyUuid aGwtFriendlyUuid) {
      String uuidString = removeDashes(aGwtFriendlyUuid.getUuid());
      return new BigInteger(uuidString, 16);
  }
  
  /**
   * Returns the specified UUID string without any dashes.
   * 
   * @return The UUID string without any dashes.
   */
  private static String removeDashes(String aUuidString) {
      
      StringBuilder noDashes = new StringBuilder();
      
      char[] chars = aUuidString.toCharArray();
      for (char c : chars) {
          if (c != '-') {
              noDashes.append(c);
          }
      }
      return noDashes.toString();
  }
  
  private static final Pattern uuidRegEx                     = Pattern.compile(""
    );

  // ------ Exceptions Used --------
  private static final String  INVALID_LENGTH_MESSAGE        = "";
  // ------ End of Exceptions Used --------

  /**
   * A utility method to check whether a specified string is a valid UUID.
   * 
   * @param aString
   *          The string to be tested.
   * @return True if the string is a valid UUID; False otherwise.
   */
  public static boolean isValid(String aString) {
      return uuidRegEx.matcher(aString).matches();
  }

}
