/*
 * Holds one message: a transaction id, a method and subclass, and a table of data tags with
 * optional type attributes per tag, and writes them out as markup text. setMethod and
 * setMethodSubclass pass their text through normalizeMethod and normalizeMethodSubclass, which
 * match it case-insensitively against the static STRINGS table and store both a canonical name and
 * a fixed integer code. Data tag keys are lowercased by getRealKey on every read and write. The
 * message text is cached in apxmlMessage; rebuild regenerates it from the current fields through
 * createAPXMLMessage, and getAPXMLMessage rebuilds only when the cache is blank. The entity
 * helpers escape and unescape the five markup characters.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The message fields and the two tables are the serialized state; the static strings are not
 * serialized and are rebuilt each time the class is loaded.
 */
public abstract class APXMLObject extends AlarmPointObject implements APXMLInterface, Serializable
{

	private static final long serialVersionUID = 6746279322848454302L;
	/**
	 * Replacement texts for the five markup characters, filled in by the static block; the encode
	 * and decode helpers match them by prefix and advance by their lengths.
	 */
	protected static final String AMPERSAND;
	protected static final String QUOTE;
	protected static final String APOSTROPHE;
	protected static final String LESS_THAN;
	protected static final String GREATER_THAN;
	protected static final char AMPERSAND_CHAR = '&';
	protected static final char QUOTE_CHAR = '\"';
	protected static final char APOSTROPHE_CHAR = '\'';
	protected static final char LESS_THAN_CHAR = '<';
	protected static final char GREATER_THAN_CHAR = '>';

	/**
	 * Cached message text; when it is null or only whitespace, getAPXMLMessage regenerates it on
	 * the next read.
	 */
	protected String apxmlMessage = "";	
	protected String transactionId = "";
	protected String	incidentId = "";
	protected String messageId = "";
	/**
	 * Starts at -1, the same code normalizeMethod gives an unrecognised name, until setMethod
	 * runs.
	 */
	protected int method = -1;
	/**
	 * Starts at 0, the same code normalizeMethodSubclass gives empty or unrecognised text.
	 */
	protected int subclass = 0;
	protected String methodString = "";
	protected String subclassString = "";
	protected String originator = "";
	protected String destination = "";

	/**
	 * Lookups lowercase the tag first, so any table passed to setDataTags must already have
	 * lowercase keys for its entries to be found; getDataTag reads only the first entry of each
	 * list.
	 */
	protected Hashtable<String, List<String>> dataTags = null;
	/**
	 * Keyed by the same lowercased tag as dataTags, so createAPXMLMessage can pair each tag with
	 * its attribute.
	 */
	protected Hashtable<String, String> typeAttributes = null;

	/**
	 * Positional table of the decoded strings; every STRINGS[n] used below depends on the order in
	 * which the static block fills it.
	 */
	private static final String[] STRINGS;

	// The message strings are stored encoded and decoded once when the class is loaded.
	static
	{
		LESS_THAN = decode("");
		APOSTROPHE = decode("");
		AMPERSAND = decode("");
		QUOTE = decode("");
		GREATER_THAN = decode("");
		// The size must cover the highest index read anywhere in the class, which is 76 in
		// getDestination.
		String[] strings = new String[77];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
		strings[27] = decode("");
		strings[28] = decode("");
		strings[29] = decode("");
		strings[30] = decode("");
		strings[31] = decode("");
		strings[32] = decode("");
		strings[33] = decode("");
		strings[34] = decode("");
		strings[35] = decode("");
		strings[36] = decode("");
		strings[37] = decode("");
		strings[38] = decode("");
		strings[39] = decode("");
		strings[40] = decode("");
		strings[41] = decode("");
		strings[42] = decode("");
		strings[43] = decode("");
		strings[44] = decode("");
		strings[45] = decode("");
		strings[46] = decode("");
		strings[47] = decode("");
		strings[48] = decode("");
		strings[49] = decode("");
		strings[50] = decode("");
		strings[51] = decode("");
		strings[52] = decode("");
		strings[53] = decode("");
		strings[54] = decode("");
		strings[55] = decode("");
		strings[56] = decode("");
		strings[57] = decode("");
		strings[58] = decode("");
		strings[59] = decode("");
		strings[60] = decode("");
		strings[61] = decode("");
		strings[62] = decode("");
		strings[63] = decode("");
		strings[64] = decode("");
		strings[65] = decode("");
		strings[66] = decode("");
		strings[67] = decode("");
		strings[68] = decode("");
		strings[69] = decode("");
		strings[70] = decode("");
		strings[71] = decode("");
		strings[72] = decode("");
		strings[73] = decode("");
		strings[74] = decode("");
		strings[75] = decode("");
		strings[76] = decode("");
		// Assigned only after all entries are filled.
		STRINGS = strings;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, so running the routine on
	 * its own output gives back the input; for example, index 7 gives 7 % 5 = 2 and takes the
	 * third key. The result is interned, so equal decoded strings share one instance.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Reads the data tag keyed by STRINGS[1] rather than the originator field, and returns the
	 * empty string when that tag is absent.
	 */
	@Override
	public String getOriginator()
	{
		return getDataTag(
			STRINGS[1]);
	}
	@Override
	public String getTransactionId()
	{
		return transactionId;
	}
	/**
	 * Parses the id as a decimal int; null or blank text gives 0, and unparsable text also gives 0
	 * after the NumberFormatException is logged. Only the blank check trims, so "42" gives 42 but
	 * " 42" fails to parse and gives 0.
	 */
	@Override
	public int getTransactionIdValue()
	{
		int value = 0;
		String transactionId = getTransactionId();
        if (transactionId != null && transactionId.trim().length() > 0)
        {
            try
            {
                value = Integer.parseInt(transactionId);
            }
            catch (NumberFormatException e)
            {
                getLogger().error(e.toString(), e);
            }
        }
        return value;
	}
	@Override
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
	/**
	 * Stores the decimal text, so getTransactionIdValue gives back the same number; for example,
	 * -5 becomes "-5".
	 */
	@Override
	public void setTransactionId(int id)
	{
		setTransactionId(Integer.toString(id));
	}
	/**
	 * Reads the data tag keyed by STRINGS[0], not the incidentId field.
	 */
	@Override
	public String getIncidentId()
	{
		return getDataTag(
			STRINGS[0]);
	}
	/**
	 * Reads the data tag keyed by STRINGS[76]; setDestination writes a field that this getter does
	 * not read.
	 */
	@Override
	public String getDestination()
	{
		return getDataTag(
			STRINGS[76]);
	}
	/**
	 * Lowercases the tag, then returns the trimmed first list entry; it returns the empty string
	 * when there is no table or no such key. A key mapped to an empty list throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public String getDataTag(String tag)
	{
        String value = "";
		if (null != dataTags)
		{
			String realKey = getRealKey(tag);
			if (dataTags.containsKey(realKey))
			{
				List<String> l = dataTags.get(realKey);
				value = l.get(0).trim();
			}
		}
		return value;
	}
	
	 public void setDestination(String destination)
	    {
	        this.destination = destination;
	    }
	 /**
	  * Replaces the cached text; rebuild is the caller in this class.
	  */
	 protected void setAPXMLMessage(String apxmlMessage)
	    {
	        this.apxmlMessage = apxmlMessage;
	    }
	/**
	 * Returns a shallow clone whose keys map to the same List objects, so editing a returned list
	 * changes this object's tags but adding or removing keys does not. Returns null, not an empty
	 * table, before any tag is set.
	 */
	@Override
	public Hashtable<String, List<String>> getDataTags()
	{
		Hashtable hashtable = null;
		if (null != dataTags)
		{
			hashtable = (Hashtable)dataTags.clone();
		}

		return hashtable;
	}
	/**
	 * This method returns a copy of the type attributes.
	 */
	public Hashtable<String, String> getTypeAttributes()
	{
		// Null, not empty, until an attribute has been set; createAPXMLMessage accepts null here.
		Hashtable hashtable = null;
		if (null != typeAttributes)
		{
			hashtable =(Hashtable)typeAttributes.clone();
		}
		return hashtable;
	}
	@Override
	public int getMethod()
	{
		return method;
	}
	/**
	 * Both checks normalize their argument first, so the comparison uses canonical names and
	 * ignores case.
	 */
	public boolean isMessage(String method, String subclass)
	{
		return (isMethod(method) && isSubclass(subclass));
	}
	/**
	 * A null or empty argument normalizes to STRINGS[29] and unrecognised text to STRINGS[6], and
	 * the result is compared with the stored method string, which was normalized the same way.
	 */
	public boolean isMethod(String method)
	{
		boolean result = false;
		String normalizedMethod = (String)normalizeMethod(method, false);
		if (getMethodString().equalsIgnoreCase(normalizedMethod))
		{
			result = true;
		}
		return result;
	}
	/**
	 * Empty or unrecognised arguments normalize to the empty string, so they match any object
	 * whose subclass string is empty.
	 */
	public boolean isSubclass(String subclass)
	{
		boolean result = false;
		String normalizedSubclass = (String)normalizeMethodSubclass(subclass, false);
		if (getMethodSubclassString().equalsIgnoreCase(normalizedSubclass))
		{
			result = true;
		}
		return result;
	}
	public boolean isMessage(int method, int subclass)
	{
		return (isMethod(method) && isSubclass(subclass));
	}
	public boolean isMethod(int method)
	{
		return (getMethod() == method);
	}
	public boolean isSubclass(int subclass)
	{
		return (getMethodSubclass() == subclass);
	}
	/**
	 * True when the stored method string is STRINGS[15], the name normalizeMethod gives code 30.
	 */
	public boolean isAgent()
	{
		return isMethod(
			STRINGS[15]);
	}
	/**
	 * STRINGS[2] is tested here as a subclass, where its code is 27, not as the method it names
	 * with code 1.
	 */
	public boolean isAgentOK()
	{
		return (isAgent() && isSubclass(STRINGS[2]));
	}
	/**
	 * STRINGS[29] is tested here as a subclass, which gives code 28.
	 */
	public boolean isAgentError()
	{
		return (isAgent() && isSubclass(STRINGS[29]));
	}
	/**
	 * Compares integer codes: method 1 is STRINGS[2], and subclass 0 is an empty or unrecognised
	 * subclass.
	 */
	public boolean isOK()
	{
		return isMessage(1, 0);
	}
	/**
	 * Method 0 is STRINGS[29], which is also what a null or empty method normalizes to, so an
	 * object with no method set matches after setMethod(null).
	 */
	public boolean isError()
	{
		return isMessage(0, 0);
	}
	/**
	 * Only checks that the lowercased key is present; a key mapped to an empty list still counts.
	 */
	@Override
	public boolean hasDataTag(String tag)
	{
		boolean result = false;
		if (null != dataTags)
		{
			String realKey = getRealKey(tag);
			if (dataTags.containsKey(realKey))
			{
				result = true;
			}
		}

		return result;
	}
	/**
	 * Compares the trimmed first entry ignoring case; an absent tag reads as the empty string, so
	 * an empty value returns true for a missing tag and a null value always returns false.
	 */
	@Override
	public boolean hasDataTagValue(String tag, String value)
	{
		boolean result = false;
		if (getDataTag(tag).equalsIgnoreCase(value))
		{
			result = true;
		}
		return result;
	}
	@Override
	public int getMethodSubclass()
	{
		return subclass;
	}
	/**
	 * Keeps the caller's table itself, not a copy, so the caller's later changes show through; the
	 * cached message is not cleared, so call rebuild afterwards.
	 */
	@Override
	public synchronized void setDataTags(Hashtable<String, List<String>> dataTags)
	{
		this.dataTags = dataTags;
	}
	/**
	 * This hashtable contains the type attributes, keyed by the data tag
	 * that each type is associated with.
	 * @param typeAttributes Hashtable containing the type attributes.
	 */
	@Override
	public synchronized void setTypeAttributes(Hashtable<String, String> typeAttributes)
	{
		// Kept by reference like setDataTags; its keys must be lowercase to match the lookups made
		// through getRealKey.
		this.typeAttributes = typeAttributes;
	}
	/**
	 * The cache is reused while it holds non-blank text, so after any setter the old text is
	 * returned until rebuild or rebuildMessage runs.
	 */
	@Override
	public String getAPXMLMessage()
	{
		if ((null == apxmlMessage) || (apxmlMessage.trim().equals("")))
		{
			rebuild();
		}
		return apxmlMessage;
	}
	/**
	 * Fills both forms from the same input so they stay in step; for example, a name matching
	 * STRINGS[4] stores STRINGS[4] and 2, and an unrecognised name stores STRINGS[6] and -1.
	 */
	@Override
	public void setMethod(String method)
	{
		setMethodString(method);
		setMethodInt(method);
	}
	/**
	 * Unrecognised or empty text stores the empty string and 0; a name matching STRINGS[55] stores
	 * that string and 20.
	 */
	@Override
	public void setMethodSubclass(String methodSubclass)
	{
		setMethodSubclassString(methodSubclass);
		setMethodSubclassInt(methodSubclass);
	} 
	@Override
	public String getMethodSubclassString()
	{
		return subclassString;
	}
	@Override
	public String getMethodString()
	{
		return methodString;
	}
	/**
	 * Creates the table on first use, then replaces any list under the lowercased key with a new
	 * single-entry list, so repeated calls keep only the last value.
	 */
	@Override
	public void setDataTag(String tag, String value)
	{
		if (null == dataTags)
		{
			setDataTags(new Hashtable<String, List<String>>());
		}
		
		String realKey = getRealKey(tag);

		List<String> l = new ArrayList<String>();
		l.add(value);

		dataTags.put(realKey, l);
	}
	/**
	 * This method sets a data tag and records the type attribute that belongs
	 * to it.
	 */
	@Override
	public void setDataTag(String tag, String value, String typeAttribute)
	{
		// Lowercasing here and again inside setDataTag leaves the key unchanged, and the attribute
		// goes under the same key so createAPXMLMessage can find it.
		String realKey = getRealKey(tag);
		setDataTag(realKey, value);
		if (typeAttributes == null)
		{
			setTypeAttributes(new Hashtable<String, String>());
		}
		typeAttributes.put(realKey, typeAttribute);
	}
	/**
	 * Returns true only when the tag was in dataTags; any type attribute under the key is removed
	 * in either case.
	 */
	@Override
	public boolean removeDataTag(String tag)
	{
		boolean result = false;
		String realKey = getRealKey(tag);
		if ((null != dataTags) && (dataTags.containsKey(realKey)))
		{
			dataTags.remove(realKey);
			result = !dataTags.containsKey(realKey);
		}	
		if ((null != typeAttributes) && (typeAttributes.containsKey(realKey)))
		{	
			typeAttributes.remove(realKey);
		}
		return result;	
	}
	/**
	 * Like getRebuild, returns fresh text without touching the cache.
	 */
	@Override
	public String getRebuildMessage()
	{
		return getRebuild();
	}
	@Override
	public String getRebuild()
	{
		return generateAPXMLMessage();
	}
	@Override
	public void rebuildMessage()
	{
		rebuild();
	}
	/**
	 * Refreshes the cache from the current fields; getAPXMLMessage does not do this by itself once
	 * the cache holds text.
	 */
	@Override
	public void rebuild()
	{
		setAPXMLMessage(generateAPXMLMessage());
	}
    /**
     * Uses the same layout as the cached text but puts the platform line separator after elements
     * and STRINGS[75] as indentation, repeated once per nesting level; it does not update the
     * cache.
     */
    public String toFormattedString()
    {   
        return createAPXMLMessage(getTransactionId(), getMethodString(), getMethodSubclassString(), 
            getDataTags(), getTypeAttributes(),
            getSystemNewline(), STRINGS[75]);
    }
	/**
	 * Convenience overloaded method.
	 */
	public static String createAPXMLMessage(String transactionID, 
		String method, String methodSubclass, 
		Map<String, List<String>> dataTags, Map<String, String> typeAttributes)
	{
		// Empty leading and terminal spacing give the compact form with no breaks or indentation.
		return createAPXMLMessage(transactionID, method, methodSubclass, dataTags,
			typeAttributes, "", "");
	}
	/**
	 * Appends in a fixed order: an opening fragment, an outer element named STRINGS[36], a
	 * STRINGS[45] element holding the method and optional subclass, a STRINGS[41] section with one
	 * element per data tag, and finally the closing of the outer element. leadingSpace follows
	 * each element, and terminalSpace is appended once per nesting depth before it.
	 */
	private static String createAPXMLMessage(String transactionID, 
		String method, String methodSubclass, 
		Map<String, List<String>> dataTags, Map<String, String> typeAttributes,
		String leadingSpace, String terminalSpace)
	{
		StringBuffer result = new StringBuffer(1024);
		List<String> dataContent = null;
		String attribute = "";
		String dataTagDelimiter = "";
		// A list stored under STRINGS[48] supplies the delimiter that joins multi-value tags; this
		// lookup does not lowercase, and the entry is also written out as an ordinary tag in the
		// loop below.
		if ((null != dataTags) && dataTags.containsKey(STRINGS[48]))
		{
			List l = (List)dataTags.get(
				STRINGS[48]);
			dataTagDelimiter = (String)l.get(0);
		}
		result.append(STRINGS[43]).append(leadingSpace);
		// A non-blank id is written into the opening tag after STRINGS[37] and STRINGS[47];
		// otherwise a bare opening tag is written.
		if (null != transactionID && transactionID.trim().length() > 0)
		{
			result.append(LESS_THAN_CHAR).
				append(STRINGS[36]).
				append(' ').
				append(STRINGS[37]).
				append(STRINGS[47]).
				append(transactionID).
				append(STRINGS[39]);
			// Each branch on ChainingException.z changes the output only when that flag is set;
			// when it is clear, this block adds nothing.
			if ( ChainingException.z )
			{
				result.append(LESS_THAN_CHAR).
				append(STRINGS[36]).
				append(GREATER_THAN_CHAR);
			}
		}
		else
		{
			result.append(LESS_THAN_CHAR).
				append(STRINGS[36]).
				append(GREATER_THAN_CHAR);
		}
		// The method is appended as given, without entity encoding, and a null method appends the
		// text null.
		result.append(leadingSpace).
			append(terminalSpace).
			append(LESS_THAN_CHAR).
			append(STRINGS[45]).
			append(GREATER_THAN_CHAR).
			append(leadingSpace).
			append(terminalSpace).
			append(terminalSpace).
			append(LESS_THAN_CHAR).
			append(STRINGS[42]).
			append("").
			append(method).
			append(STRINGS[49]).
			append(STRINGS[42]).
			append(GREATER_THAN_CHAR).
			append(leadingSpace);
		// The subclass element is written only for non-blank text, so an object with an empty
		// subclass has no subclass element.
		if (null != methodSubclass && methodSubclass.trim().length() > 0)
		{
			result.append(terminalSpace).
				append(terminalSpace).
				append(LESS_THAN_CHAR).
				append(STRINGS[38]).
				append(GREATER_THAN_CHAR).
				append(methodSubclass).
				append(STRINGS[49]).
				append(STRINGS[38]).
				append(GREATER_THAN_CHAR).
				append(leadingSpace);
		}
		result.append(terminalSpace).
			append(STRINGS[49]).
			append(STRINGS[45]).
			append(GREATER_THAN_CHAR).
			append(leadingSpace);
		// A null or empty table writes a single STRINGS[41] element closed with STRINGS[46]
		// instead of an open and close pair.
		if ((null != dataTags) && (!dataTags.isEmpty()))
		{
			Iterator keys = dataTags.keySet().iterator();
			result.append(terminalSpace).
				append("").
				append(STRINGS[41]).
				append("").
				append(leadingSpace);
			while (keys.hasNext())
			{
				// The loop walks the caller's keys but fetches by lowercased key, so each key must
				// already be lowercase; otherwise dataContent is null and the isEmpty check throws
				// NullPointerException.
				String tag = (String)keys.next();
				String realKey = getRealKey(tag);
				dataContent = dataTags.get(realKey);
				// The attribute value is joined to STRINGS[50] as is, without entity encoding.
				if ((null != typeAttributes) && typeAttributes.containsKey(realKey) && !ChainingException.z)
				{
					attribute = STRINGS[50] + typeAttributes.get(realKey) + "";
				}
				else
				{ 
					attribute = "";
				}
				// Content that starts with the marker string is wrapped instead of entity encoded.
				boolean wrapped = (!dataContent.isEmpty()) && 
					((dataContent.get(0)).trim().startsWith(
						STRINGS[35]));
				// Wrapped content is joined with the delimiter and written verbatim between
				// STRINGS[40] and STRINGS[44].
				if (wrapped)
				{
					result.append(terminalSpace).
						append(terminalSpace).
						append(LESS_THAN_CHAR).
						append(tag).
						append(attribute). 
						append(GREATER_THAN_CHAR).
						append(STRINGS[40]).
						append(dataContentToString(dataContent, dataTagDelimiter)).
						append(STRINGS[44]).
						append(STRINGS[49]).
						append(tag).
						append(GREATER_THAN_CHAR).
						append(leadingSpace);
				}
				// Other content is entity encoded first, and the encoder drops blank entries; for
				// example, values "a", "  " and "b" with delimiter "," are written as "a,b".
				if (!wrapped || ChainingException.z)
				{
					dataContent = characterEntityEncode(dataContent);
					result.append(terminalSpace).
						append(terminalSpace).
						append(LESS_THAN_CHAR).
						append(tag).
						append(attribute). 
						append(GREATER_THAN_CHAR).
						append(dataContentToString(dataContent,dataTagDelimiter)) .
						append(STRINGS[49]).
						append(tag).
						append(GREATER_THAN_CHAR).
						append(leadingSpace);
				}
				if ( ChainingException.z )
				{
					break;
				}
			}
			// Cleared so that no list reference outlives the loop.
			dataContent = null;
			result.append(terminalSpace).
				append(STRINGS[49]).
				append(STRINGS[41]).
				append(GREATER_THAN_CHAR).
				append(leadingSpace);
		}
		else
		{
			result.append(terminalSpace).
				append(LESS_THAN_CHAR).
				append(STRINGS[41]).
				append(STRINGS[46]).
				append(leadingSpace);
			if ((null != dataTags) && ChainingException.z )
			{
				result.append(terminalSpace).
				append(LESS_THAN_CHAR).
				append(STRINGS[41]).
				append(STRINGS[46]).
				append(leadingSpace);
			}
		}
		// Closes the outer element opened at the start and adds a final leadingSpace.
		result.append(STRINGS[49]).
			append(STRINGS[36]).
			append(GREATER_THAN_CHAR).append(leadingSpace);
		return result.toString();
	}
	/**
	 * Puts the delimiter between entries and none after the last, and a null delimiter counts as
	 * empty. For example, "x", "y" and "z" with ";" give "x;y;z", a single entry is returned
	 * unchanged, and an empty list gives "". A null list throws at size().
	 */
	public static String dataContentToString(List<String> dataContent, String delimiter)
	{
		String result = null;
		final int DATA_CONTENT_SIZE = dataContent.size();
		if (null == delimiter)
		{
			delimiter = "";
		}
		if (dataContent.size() == 0)
		{
			result = "";
		}
		else if (dataContent.size() == 1)
		{
			result = dataContent.get(0);
		}
		else if (DATA_CONTENT_SIZE > 1)
		{
			result = "";
			for (int i = 0; i < DATA_CONTENT_SIZE - 1; i++)
			{
				result += dataContent.get(i) + delimiter;
				if ( ChainingException.z )
				{
					break;
				}
			}
			result += dataContent.get(DATA_CONTENT_SIZE - 1);
		}
		return result;
	}
	/**
	 * Scans left to right; at each ampersand it tries the five entity strings in a fixed order,
	 * emits the matching character and jumps past the entity, and it copies an ampersand that
	 * matches none. Output is never rescanned, so a decoded character cannot combine with the text
	 * after it into another entity. Input that is blank or only whitespace is returned unchanged,
	 * and null throws at trim.
	 */
	public static String characterEntityDecode(String input)
	{
		String result = null;
		StringBuffer temp = new StringBuffer(256);
		if (input.trim().length() > 0)
		{
			int i = 0;
			while (i < input.length())
			{
				if (input.charAt(i) == AMPERSAND_CHAR)
				{
					if (input.startsWith(AMPERSAND, i))
					{
						temp.append(AMPERSAND_CHAR);
						i += AMPERSAND.length();
						if ( !ChainingException.z )
						{
							continue;
						}
					}
					if (input.startsWith(QUOTE, i))
					{
						temp.append(QUOTE_CHAR);
						i += QUOTE.length();
						if ( !ChainingException.z )
						{
							continue;
						}
					}
					if (input.startsWith(APOSTROPHE, i))
					{
						temp.append(APOSTROPHE_CHAR);
						i += APOSTROPHE.length();
						if ( !ChainingException.z )
						{
							continue;
						}
					}
					if (input.startsWith(LESS_THAN, i))
					{
						temp.append(LESS_THAN_CHAR);
						i += LESS_THAN.length();
						if ( !ChainingException.z )
						{
							continue;
						}
					}
					if (input.startsWith(GREATER_THAN, i))
					{
						temp.append(GREATER_THAN_CHAR);
						i += GREATER_THAN.length();
						if ( !ChainingException.z )
						{
							continue;
						}
					}
					// No entity matched, so the ampersand itself is kept.
					temp.append(input.charAt(i));
					i += 1;
					if ( !ChainingException.z )
					{
						continue;
					}
				}
				temp.append(input.charAt(i));
				i += 1;
				if ( ChainingException.z )
				{
					break;
				}
			}
			result = temp.toString();
		}
		else
		{
			result = input;
		}
		return result;
	}
		/**
		 * Returns a new list and leaves the input as it was; each entry has its five markup
		 * characters replaced by their entity strings. Entries that are blank or only whitespace
		 * are not added, so the result can be shorter than the input, and a single shared buffer
		 * is cleared per entry.
		 */
		public static List<String> characterEntityEncode(List<String> input)
	{
		List<String> result = new ArrayList<String>();
		String temp;
		StringBuffer buffer = new StringBuffer(256);
		Iterator iterator = input.iterator();
		while (iterator.hasNext())
		{
			temp = (String)iterator.next();
			buffer.setLength(0);
			if (temp.trim().length() > 0)
			{
				int i = 0;
				while (i < temp.length())
				{
					switch (temp.charAt(i))
					{
						case AMPERSAND_CHAR:
							// Entities that are already encoded are kept as they are.
							if (temp.startsWith(AMPERSAND, i))
							{
								buffer.append(AMPERSAND);
								i += AMPERSAND.length();
								if ( !ChainingException.z )
								{
									continue;
								}
							}
							if (temp.startsWith(QUOTE, i))
							{
								buffer.append(QUOTE);
								i += QUOTE.length();
								if ( !ChainingException.z )
								{
									continue;
								}
							}
							if (temp.startsWith(APOSTROPHE, i))
							{
								buffer.append(APOSTROPHE);
								i += APOSTROPHE.length();
								if ( !ChainingException.z )
								{
									continue;
								}
							}
							if (temp.startsWith(LESS_THAN, i))
							{
								buffer.append(LESS_THAN);
								i += LESS_THAN.length();
								if ( !ChainingException.z )
								{
									continue;
								}
							}
							if (temp.startsWith(GREATER_THAN, i))
							{
								buffer.append(GREATER_THAN);
								i += GREATER_THAN.length();
								if ( !ChainingException.z )
								{
									continue;
								}
							}
							// A lone ampersand that begins none of the entities is replaced by
							// AMPERSAND and the scan moves one character on.
							buffer.append(AMPERSAND);
							i += 1;
							if ( !ChainingException.z )
							{
								continue;
							}
						case QUOTE_CHAR:
							buffer.append(QUOTE);
							i += 1;
							if ( !ChainingException.z )
							{
								continue;
							}
						case APOSTROPHE_CHAR:
							buffer.append(APOSTROPHE);
							i += 1;
							if ( !ChainingException.z )
							{
								continue;
							}
						case LESS_THAN_CHAR:
							buffer.append(LESS_THAN);
							i += 1;
							if ( !ChainingException.z )
							{
								continue;
							}
						case GREATER_THAN_CHAR:
							buffer.append(GREATER_THAN);
							i += 1;
							if ( !ChainingException.z )
							{
								continue;
							}
						default:
							buffer.append(temp.charAt(i));
							i += 1;
							break;
					}
					if ( ChainingException.z )
					{
						break;
					}
				}
				temp = buffer.toString();
				result.add(temp);
			}
			if ( ChainingException.z )
			{
				break;
			}
		}
		return result;
	}
    /**
     * Works from the clones returned by getDataTags and getTypeAttributes, so the builder iterates
     * copies of the key sets rather than the live tables.
     */
    private String generateAPXMLMessage() 
    {
        return createAPXMLMessage(
            getTransactionId(),
            getMethodString(), 
            getMethodSubclassString(), 
            getDataTags(), 
            getTypeAttributes(),
            "", 
            "");
    }
	/**
	 * Method which sets the method name.
	 * @param method Name of method.
	 */
	private void setMethodString(String method)
	{
		methodString = (String)normalizeMethod(method, false);
	}
	/**
	 * Method which sets the method integer.
	 * @param method Name of method.
	 */
	private void setMethodInt(String method)
	{
		// normalizeMethod returns an Integer whenever the flag is true, so this cast holds.
		this.method = ((Integer)normalizeMethod(method, true)).intValue();
	}
	/**
	 * Static method to fetch the normalized String. Easy way to compare
	 * strings to other method name.
	 * @param method String of method name.
	 * @return String normalized method name.
	 */
	public static String getNormalizedMethod(String method)
	{
		return (String)(normalizeMethod(method, false));
	}
	/**
	 * This method is used to parse the text for a method and return either
	 * the String name of the method, or the Integer value of the method type.
	 * @param method String representation of the method.
	 * @param returnIntegerValue Boolean<br/>
	 * <ul><li>true - forces return type be an Integer<br/></li>
	 *     <li>false - forces return type be a String</li></ul>
	 * @return Object - String or Integer based upon value of returnInteger
	 * being true or false.
	 */
	private static Object normalizeMethod(String method, boolean returnIntegerValue)
	{
		// Null or empty text is first replaced by STRINGS[29], which gives code 0. Each branch
		// compares ignoring case and returns the canonical table string rather than the caller's
		// spelling. Codes run from 0 to 28 and then 30 to 32, so no name gives 29, and unmatched
		// text gives -1 or STRINGS[6]. Branches are tested in order, so the first match wins.
		Object result = null;
		if ((null == method) || (method.length() == 0))
		{
			method = STRINGS[29];
		}
		if (method.equalsIgnoreCase(STRINGS[29]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(0);
			}
			else
			{
				result = STRINGS[29];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[2]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(1);
			}
			else
			{
				result = STRINGS[2];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[4]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(2);
			}
			else
			{
				result = STRINGS[4];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[25]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(3);
			}
			else
			{
				result = STRINGS[25];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[14]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(4);
			}
			else
			{
				result = STRINGS[14];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[11]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(5);
			}
			else
			{
				result = STRINGS[11];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[32]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(6);
			}
			else
			{
				result = STRINGS[32];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[33]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(7);
			}
			else
			{
				result = STRINGS[33];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[28]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(8);
			}
			else
			{
				result = STRINGS[28];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[26]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(9);
			}
			else
			{
				result = STRINGS[26];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[5]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(10);
			}
			else
			{
				result = STRINGS[5];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[23]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(11);
			}
			else
			{
				result = STRINGS[23];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[13]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(12);
			}
			else
			{
				result = STRINGS[13];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[21]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(13);
			}
			else
			{
				result = STRINGS[21];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[27]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(14);
			}
			else
			{
				result = STRINGS[27];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[18]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(15);
			}
			else
			{
				result = STRINGS[18];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[19]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(16);
			}
			else
			{
				result = STRINGS[19];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[24]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(17);
			}
			else
			{
				result = STRINGS[24];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[22]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(18);
			}
			else
			{
				result = STRINGS[22];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[16]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(19);
			}
			else
			{
				result = STRINGS[16];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[8]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(20);
			}
			else
			{
				result = STRINGS[8];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[31]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(21);
			}
			else
			{
				result = STRINGS[31];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[30]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(22);
			}
			else
			{
				result = STRINGS[30];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[20]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(23);
			}
			else
			{
				result = STRINGS[20];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[17]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(24);
			}
			else
			{
				result = STRINGS[17];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[3]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(25);
			}
			else
			{
				result = STRINGS[3];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[10]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(26);
			}
			else
			{
				result = STRINGS[10];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[9]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(27);
			}
			else
			{
				result = STRINGS[9];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[12]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(28);
			}
			else
			{
				result = STRINGS[12];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[15]))
		{
			// STRINGS[15] is also in the subclass table with code 25; isAgent tests it as a
			// method.
			if (returnIntegerValue)
			{
				result = new Integer(30);
			}
			else
			{
				result = STRINGS[15];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[7]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(31);
			}
			else
			{
				result = STRINGS[7];
			}
		}
		else if (method.equalsIgnoreCase(STRINGS[34]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(32);
			}
			else
			{
				result = STRINGS[34];
			}
		}
		else
		{
			if (returnIntegerValue)
			{
				result = new Integer(-1);
			}
			else
			{
				result = STRINGS[6];
			}
		}
		return result;
	}
	/**
	 * Method which sets the method subclass name.
	 * @param subclass Name of subclass.
	 */
	private void setMethodSubclassString(String subclass)
	{
		subclassString = (String)normalizeMethodSubclass(subclass, false);
	}
	/**
	 * Method which sets the method subclass integer.
	 * @param subclass Name of subclass.
	 */
	private void setMethodSubclassInt(String subclass)
	{
		// normalizeMethodSubclass returns an Integer whenever the flag is true, so this cast
		// holds.
		this.subclass = ((Integer)normalizeMethodSubclass(subclass, true)).intValue();
	}
	/**
	 * This static method is used to return the normalized method subclass string
	 * from the passed subclass.
	 * @param subclass String - Name of subclass.
	 * @return String normalized subclass name.
	 */
	public static String getNormalizedMethodSubclass(String subclass)
	{
		return (String)(normalizeMethodSubclass(subclass, false));
	}
	/**
	 * This is utility method is used to parse the passed subclass and return the
	 * correct subclass based upon the value of returnIntegerValue boolean.
	 * @param subclass String value - Subclass name.
	 * @param returnIntegerValue Boolean<br/>
	 * <ul><li>true - forces return type be an Integer<br/></li>
	 *     <li>false - forces return type be a String</li></ul>
	 * @return Object - String or Integer based upon value of returnInteger
	 * being true or false.
	 */
	private static Object normalizeMethodSubclass(String subclass, boolean returnIntegerValue)
	{
		// Null and empty text both give the empty string and 0, the same as unmatched text, so the
		// integer cannot tell an empty subclass from an unknown one. Codes run from 1 to 16 and
		// then 20 to 31. Some names are shared with the method table under other codes: STRINGS[2]
		// is method 1 but subclass 27, and STRINGS[24] is method 17 but subclass 1.
		Object result = null;
		if (null == subclass)
		{
			subclass = "";
		}
		// This is an exact match, so text made only of spaces is not caught here and falls to the
		// final unmatched branch.
		if (subclass.equals(""))
		{
			if (returnIntegerValue)
			{
				result = new Integer(0);
			}
			else
			{
				result = "";
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[24]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(1);
			}
			else
			{
				result = STRINGS[24];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[69]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(2);
			}
			else
			{
				result = STRINGS[69];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[57]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(3);
			}
			else
			{
				result = STRINGS[57];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[65]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(4);
			}
			else
			{
				result = STRINGS[65];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[64]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(5);
			}
			else
			{
				result = STRINGS[64];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[58]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(6);
			}
			else
			{
				result = STRINGS[58];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[61]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(7);
			}
			else
			{
				result = STRINGS[61];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[60]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(8);
			}
			else
			{
				result = STRINGS[60];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[71]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(9);
			}
			else
			{
				result = STRINGS[71];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[54]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(10);
			}
			else
			{
				result = STRINGS[54];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[73]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(11);
			}
			else
			{
				result = STRINGS[73];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[68]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(12);
			}
			else
			{
				result = STRINGS[68];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[56]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(13);
			}
			else
			{
				result = STRINGS[56];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[62]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(14);
			}
			else
			{
				result = STRINGS[62];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[67]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(15);
			}
			else
			{
				result = STRINGS[67];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[53]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(16);
			}
			else
			{
				result = STRINGS[53];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[55]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(20);
			}
			else
			{
				result = STRINGS[55];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[63]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(21);
			}
			else
			{
				result = STRINGS[63];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[72]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(22);
			}
			else
			{
				result = STRINGS[72];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[66]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(23);
			}
			else
			{
				result = STRINGS[66];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[52]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(24);
			}
			else
			{
				result = STRINGS[52];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[15]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(25);
			}
			else
			{
				result = STRINGS[15];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[70]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(26);
			}
			else
			{
				result = STRINGS[70];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[2]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(27);
			}
			else
			{
				result = STRINGS[2];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[29]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(28);
			}
			else
			{
				result = STRINGS[29];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[12]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(29);
			}
			else
			{
				result = STRINGS[12];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[74]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(30);
			}
			else
			{
				result = STRINGS[74];
			}
		}
		else if (subclass.equalsIgnoreCase(STRINGS[59]))
		{
			if (returnIntegerValue)
			{
				result = new Integer(31);
			}
			else
			{
				result = STRINGS[59];
			}
		}
		else
		{
			if (returnIntegerValue)
			{
				result = new Integer(0);
			}
			else
			{
				result = "";
			}
		}
		return result;
	}
	/**
	 * Starts from "\n" and replaces it with the system property named by STRINGS[51]; if
	 * getProperty throws, the default is kept and the error is logged.
	 */
	private String getSystemNewline()
	{
		String temp = "\n";
		try
		{
			temp = java.lang.System.getProperty(STRINGS[51]);
		}
		catch (Exception e)
		{
			getLogger().error(e.toString(), e);
		}
		return temp;
	}
    /**
     * Lowercases with the default locale, so tag lookups ignore case; text that
     * StringUtility.isEmptyString treats as empty is returned unchanged.
     */
    private static String getRealKey(String tag)
    {
		String realKey = tag;
	
		if (!StringUtility.isEmptyString(tag))
		{
			realKey = tag.toLowerCase();
		}	
		
		return realKey;
		
		
    }
}
