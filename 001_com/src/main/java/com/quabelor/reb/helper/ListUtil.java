package com.quabelor.reb.helper;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
	/**
	 * Separator used when none is given
	 */
    private static final String defaultSeparator = decode("");
	
	private ListUtil() {}
	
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
					key = 27;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 106;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Joins the non-empty values of the list, followed by a space after each separator
	 * @param names
	 * @param separator
	 * @return the joined string
	 */
    public static String listToString(List<String> names, String separator) {
    	String string = "";
    	
        if (names != null) {
            StringBuilder partsBuilder = new StringBuilder();
            boolean addSeparator = false;
            
            //set a default separator if we have none
            if (separator == null) {
                separator = defaultSeparator;
            } else {
                separator = separator + " ";
            }
            
            for (String value : names) {
                if (value != null && !value.trim().isEmpty()) {
                    if (addSeparator) {
                        partsBuilder.append(separator);
                    } else {
                        addSeparator = true;
                    }
                    partsBuilder.append(value);
                }
            }
            
            string = partsBuilder.toString();
        }
        
        return string;
    }

    public static String listToString(List<String> names) {
    	return listToString(names, ",");
    }
    
    public static List<String> stringToList(String s, String separator) {
        List<String> list = new ArrayList<String>();
        
        if (s != null) {
        	if (separator == null) {
        		//default to using a comma as the separator
        		separator = ",";
        	}
        	
        	String[] splitString = s.split(separator);
        	
        	//populate the list from the string
        	for (String value : splitString) {
        		//skip empty values
        		if (value != null && value.trim().length() > 0) {
        			list.add(value.trim());
        		}
        	}        	
        }
        
        return list;
    }
    
    /**
	 * Adds the value from a list at a specified location.
	 * It will ensure that the index parameter is a valid index parameter for the length of the given list.
	 * @param list
	 * @param index
	 * @param value
	 */
	public static <E> void addWithClamp( List<E> list, int index, E value ) {
		index = clamp( index, 0, list.size() );

		list.add( index, value );
	}

    /**
	 * Moves a given element to an index in a list
	 * and if not valid to the closest valid element
	 * @param list - list to remove element and add to
	 * @param index - valid index to add the element
	 * @param value - element
	 */
	public static <E> void move( List<E> list, int index, E value ) {

		int oldIndex = list.indexOf( value );

		//the value is not in the list.
		//also don't restructure the list if the value already exists.
		if ( oldIndex != -1 && oldIndex != index ) {
			list.remove( value );

			list.add( clamp( index, 0, list.size( ) ), value );
		}
	}
	
	/**
	 * Gets string value from list in specified index
	 * @param list
	 * @param index
	 * @return
	 */
	public static String getStringValueInList( List<String> list, int index ) {
		String value = "";
		if ( list != null && list.size( ) > index && index >= 0 ) {
			value = NullUtil.nullCleanString( list.get( index ) );
		}
		
		return value;
	}
	
	
	/**
	 * Clamps a given value to a provided min and max.
	 * @param value
	 * @param min
	 * @param max
	 * @return
	 */
	private static int clamp( int value, int min, int max ) {
		return Math.max( min, Math.min( value, max ) );
	}
}
